package app.net.protocol.packet;

public class AckPacket extends SignedEnvelope {
    private boolean acked;
    private static final String[] messages;

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public byte[] flagBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (isAcked() ? 1 : 0);
        return bytes;
    }

    public byte[] trailerBytes() {
        return flagBytes();
    }

    public void setTrailer(byte[] trailerBytes) throws FormatException {
        if (trailerBytes.length != 1) {
            throw new FormatException(messages[0]);
        }

        if (trailerBytes[0] == 0) {
            setAcked(false);
        } else if (trailerBytes[0] == 1) {
            setAcked(true);
        } else {
            throw new FormatException(messages[1]);
        }
    }

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "\u0019\u0010'\t\u0001".charAt(i
                    % "\u0019\u0010'\t\u0001".length()));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "\u0019\u0010'\t\u0001".charAt(i
                    % "\u0019\u0010'\t\u0001".length()));
        }
        strings[1] = new String(chars).intern();
        messages = strings;
    }
}

package app.net.cache;

import java.util.Vector;

public class ChunkBuffer implements ChunkStore {

    private Vector chunks = new Vector();
    private static final String[] messages;

    public byte[][] drain() {
        byte[][] drained = new byte[chunks.size()][];

        for (int i = 0; i < drained.length; i++) {
            drained[i] = (byte[]) chunks.elementAt(0);
            chunks.removeElementAt(0);
        }
        return drained;
    }

    public void write(byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }
        byte[] writtenBytes = null;
        int offset = 0;
        while (offset < bytes.length) {
            if (bytes.length - offset > 255) {
                // full chunks carry a zero length prefix
                int subSize = 255;
                byte[] lengths = encodeLength(0);
                writtenBytes = new byte[subSize + lengths.length];
                System.arraycopy(lengths, 0, writtenBytes, 0, lengths.length);
                System.arraycopy(bytes, offset, writtenBytes, lengths.length,
                        subSize);
                offset += subSize;
                chunks.addElement(writtenBytes);
            } else {
                int subSize = bytes.length - offset;
                byte[] lengths = encodeLength(subSize);
                writtenBytes = new byte[subSize + lengths.length];
                System.arraycopy(lengths, 0, writtenBytes, 0, lengths.length);
                System.arraycopy(bytes, offset, writtenBytes, lengths.length,
                        subSize);
                offset += subSize;
                chunks.addElement(writtenBytes);
            }
        }
    }

    protected byte[] encodeLength(int subSize) throws NumberFormatException {
        if (subSize > 255 || subSize < 0) {
            throw new NumberFormatException(messages[1] + subSize + messages[0] + 255 + messages[2]);
        }

        if (subSize > 127)
            subSize = 127 - subSize;

        byte[] bytes = new byte[1];
        bytes[0] = (byte) subSize;
        return bytes;
    }

    static {
        String[] strings = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "{Q\u0005Q\u000f".charAt(i
                    % "{Q\u0005Q\u000f".length()));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "{Q\u0005Q\u000f".charAt(i
                    % "{Q\u0005Q\u000f".length()));
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "{Q\u0005Q\u000f".charAt(i
                    % "{Q\u0005Q\u000f".length()));
        }
        strings[2] = new String(chars).intern();
        messages = strings;
    }
}

package app.net.protocol.packet;

// Packet ids: one header byte whose top bit is the data flag, so ids run
// from 0 to 127 and wrap.
public class SequenceWindow {
    public static final int HEADER_LENGTH = 1;
    private static final int ID_COUNT = 128;
    private int current;

    public int current() {
        return current;
    }

    public void advance() {
        current = (current + 1) % ID_COUNT;
    }

    // how many ids id lies behind current, counting modulo 128
    public static int distance(int current, int id) {
        return (current - id + ID_COUNT) % ID_COUNT;
    }

    // id lies at most span ids behind current
    public static boolean isWithin(int current, int id, int span) {
        return distance(current, id) <= span;
    }

    public static byte[] encode(int id, SignedEnvelope packet) {
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = (byte) (packet instanceof DataPacket ? id | 128 : id);
        return header;
    }

    public static int decode(byte[] header) {
        return header[0] & 127;
    }
}

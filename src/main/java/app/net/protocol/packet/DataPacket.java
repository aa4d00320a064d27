/*
 * Signed packet whose payload is its data bytes. Both trailer accessors map onto the data field,
 * so reading or setting the trailer reads or sets the payload.
 */
package app.net.protocol.packet;

public class DataPacket extends SignedEnvelope {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] trailerBytes() {
        return getData();
    }

    public void setTrailer(byte[] trailerBytes) {
        setData(trailerBytes);
    }
}

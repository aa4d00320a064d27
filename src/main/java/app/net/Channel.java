package app.net;

import app.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The caller's end of the stream: what to send is read from the input,
// what arrives is written to the output.
public class Channel {
    private InputStream input;
    private OutputStream output;
    private boolean closed;

    public Channel(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    // up to max bytes, or null at the end of the input
    public byte[] read(int max) throws ProtocolException {
        try {
            byte[] buffer = new byte[max];
            int size = input.read(buffer, 0, max);
            if (size < 0) {
                closed = true;
                return null;
            }
            return ByteUtils.subArray(buffer, 0, size);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void write(byte[] bytes) throws ProtocolException {
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public boolean isClosed() {
        return closed;
    }
}

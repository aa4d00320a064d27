package app.net;

import app.util.ProcessingException;
import app.util.SimpleQueue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

// The handler's side of a link: packets that arrived wait in a queue (a
// link may hand them in from another thread), packets written wait for
// the link to take them.
public abstract class BaseHandler {
    private SimpleQueue input = new SimpleQueue();
    private Vector output = new Vector();
    private ByteArrayOutputStream packet = new ByteArrayOutputStream();
    private boolean finished;

    protected abstract int process() throws ProtocolException;

    protected abstract void fillBuffer(int limit) throws ProtocolException;

    // hands in a packet that arrived
    public void addInput(byte[] bytes) {
        input.add(bytes);
    }

    // the next packet to send, or null when there is none
    public byte[] takeOutput() {
        if (output.size() == 0) {
            return null;
        }
        byte[] bytes = (byte[]) output.elementAt(0);
        output.removeElementAt(0);
        return bytes;
    }

    // runs the handler for a byte budget; zero when the link can take nothing now
    public void run(int limit) throws ProtocolException {
        if (limit > 0) {
            fillBuffer(limit);
        } else {
            process();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    protected boolean hasInput() {
        return input.size() > 0;
    }

    protected byte[] readInput() throws ProtocolException {
        try {
            return (byte[]) input.removeFirst();
        } catch (ProcessingException e) {
            throw new ProtocolException(e);
        }
    }

    protected void writeOutput(byte[] bytes) {
        packet.write(bytes, 0, bytes.length);
    }

    protected void flushOutput() {
        output.addElement(packet.toByteArray());
        packet.reset();
    }
}

/*
 * Receiving side of the data stream: each data packet arriving through onData is checked against
 * its digest and held by id. Packets are written to the channel in id order, and one ack per
 * packet is queued for nextAck.
 */
package app.net.protocol.packet;

import app.net.Channel;
import app.net.ProtocolException;

import java.util.Hashtable;
import java.util.Vector;

// The receiving side: acknowledges each data packet and writes the data
// to the channel in id order, each packet once.
public class OutboundQueue {
    private Channel channel;
    private Vector acks;
    private Hashtable heldPackets;
    private SequenceWindow expected;

    public OutboundQueue(Channel channel) {
        this.channel = channel;
        acks = new Vector();
        heldPackets = new Hashtable();
        expected = new SequenceWindow();
    }

    /**
     * Acks every packet, but writes data only when the digest holds and the id is inside the
     * window.
     */
    public void onData(DataPacket packet) throws ProtocolException {
        boolean verified = packet.verifyDigest();
        // Arguments are passed as (id, expected), so this accepts ids 0 to 24 ahead of expected.
        // With expected 120 and id 5: (5 - 120 + 128) % 128 = 13, which is accepted. Id 119 gives
        // 127, so already written data is not written again.
        if (verified && SequenceWindow.isWithin(packet.getId(), expected.current(), 24)) {
            heldPackets.put(new Integer(packet.getId()), packet);
            DataPacket next;
            // Drains consecutive held packets from expected onward. With expected 3 and ids 4 and
            // 5 already held, the arrival of 3 writes 3, 4 and 5 and leaves expected at 6.
            // Removing each packet means it is written once.
            while ((next = (DataPacket) heldPackets.remove(new Integer(expected.current()))) != null) {
                channel.write(next.getData());
                expected.advance();
            }
        }

        // Built even for rejected or out-of-window packets, so a verified duplicate is still acked
        // as true.
        AckPacket ack = new AckPacket();
        ack.setId(packet.getId());
        ack.setAcked(verified);
        ack.sign();
        acks.addElement(ack);
    }

    public AckPacket nextAck() {
        if (acks.size() == 0) {
            return null;
        }
        AckPacket ack = (AckPacket) acks.elementAt(0);
        acks.removeElementAt(0);
        return ack;
    }

    /**
     * Looks only at pending acks; held packets waiting for a gap do not count.
     */
    public boolean isIdle() {
        return acks.size() == 0;
    }
}

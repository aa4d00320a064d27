/*
 * Tracks outgoing data packets from the moment they are read off a channel until they are
 * acknowledged, and decides what to send next and what to resend. openPacket reads up to 248 bytes
 * from the channel, signs them as a new DataPacket under the current sequence number and records
 * it in packetsById, retryCounts and pendingIds. nextPacket serves resend requests first, then a
 * freshly opened packet, then cycles through pending ones. onAck drops acknowledged packets and
 * queues resends for negative acks or for packets far from the acked id. nextPacket and onAck both
 * hold the packetsById lock while changing these shared collections.
 */
package app.net.protocol.packet;

import app.net.Channel;
import app.net.ProtocolException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PacketScheduler {
    /**
     * Per-packet distance from the latest verified ack; reset to 0 whenever the packet is handed
     * out again.
     */
    private Hashtable retryCounts;
    /**
     * Unacknowledged ids in send order; touch moves a re-sent id to the back, so the head is the
     * one sent longest ago.
     */
    private Vector pendingIds;
    /**
     * Ids waiting to be resent, served ahead of anything else by nextPacket; the contains checks
     * in onAck keep it free of duplicates.
     */
    private Vector resendIds;
    private Hashtable packetsById;
    /**
     * Set by updateCongestion; while true, openPacket creates no new packets.
     */
    private boolean congested;
    private SequenceWindow sequence;
    private Channel channel;
    private static final String errorMessage;

    public PacketScheduler(Channel channel) {
        retryCounts = new Hashtable();
        pendingIds = new Vector();
        resendIds = new Vector();
        packetsById = new Hashtable();
        congested = false;
        sequence = new SequenceWindow();
        this.channel = channel;
    }

    /**
     * Returns null when nothing is queued for resending, no new packet can be opened and nothing
     * is pending; an id with no stored packet raises ProtocolException.
     */
    public DataPacket nextPacket() throws ProtocolException {
        synchronized (this.packetsById) {
            Integer packetId = null;

            // A resend is taken off the queue for good; if its ack still does not come, the retry
            // scan in onAck can queue it again.
            if (resendIds.size() > 0) {
                try {
                    packetId = (Integer) resendIds.elementAt(0);
                    resendIds.removeElementAt(0);
                    touch(packetId);
                } catch (ArrayIndexOutOfBoundsException exception) {
                }
            }

            if (packetId == null) {
                packetId = openPacket();
            }

            // The pending head stays in the list; touch moves it to the back, so repeated calls
            // cycle through every outstanding packet.
            if (packetId == null && pendingIds.size() > 0) {
                try {
                    packetId = (Integer) pendingIds.elementAt(0);
                    touch(packetId);
                } catch (ArrayIndexOutOfBoundsException exception) {
                }
            }

            if (packetId == null) {
                return null;
            } else {
                DataPacket packet = (DataPacket) packetsById
                        .get(packetId);

                if (packet != null)
                    return packet;
                else
                    throw new ProtocolException(errorMessage);
            }
        }
    }

    /**
     * Restarts both the send order and the retry count of a packet that is being handed out again.
     */
    private void touch(Integer id) {
        if (pendingIds.contains(id)) {
            pendingIds.removeElement(id);
            pendingIds.addElement(id);
        }

        if (retryCounts.containsKey(id)) {
            retryCounts.put(id, new Integer(0));
        }
    }

    public void onAck(AckPacket ack) {
        // An ack whose digest does not match its own id and trailer is dropped without touching
        // any state.
        if (!ack.verifyDigest()) {
            return;
        }

        synchronized (packetsById) {
            int ackId = ack.getId();
            Integer ackIdInt = new Integer(ackId);
            Object packet = packetsById.get(ackIdInt);

            if (packet != null) {
                // A positive ack forgets the packet everywhere; a negative one only queues it for
                // resending.
                if (ack.isAcked()) {
                    packetsById.remove(ackIdInt);
                    retryCounts.remove(ackIdInt);
                    pendingIds.removeElement(ackIdInt);
                    resendIds.removeElement(ackIdInt);
                } else {
                    if (!resendIds.contains(ackIdInt)) {
                        resendIds.addElement(ackIdInt);
                    }
                }

                // Each tracked packet within 24 sequence numbers of the acked one gets its retry
                // count set to the distance between them. A distance above 6, e.g. 7, queues it
                // for resending, so packets far from a just-acked one are sent again without
                // waiting for a negative ack.
                Enumeration availableIds = retryCounts.keys();
                while (availableIds.hasMoreElements()) {
                    Integer nextId = (Integer) availableIds
                            .nextElement();
                    int i = nextId.intValue();

                    if (!resendIds.contains(nextId)
                            && SequenceWindow.isWithin(ackId, i, 24)) {
                        Integer val = new Integer(SequenceWindow.distance(ackId, i));
                        retryCounts.put(nextId, val);
                        if (val.intValue() > 6) {
                            resendIds.addElement(nextId);
                        }
                    }
                }
            }

            // Recomputed after every verified ack, because removing packets can lift congestion.
            updateCongestion();
        }
    }

    /**
     * Delivery is complete only once the channel is closed and every packet has been acknowledged;
     * this read takes no lock.
     */
    public boolean isDelivered() {
        return channel.isClosed()
                && packetsById.size() == 0;
    }

    /**
     * Returns null instead of a new id when congested, when the current sequence number still
     * belongs to a pending packet, or when the channel yields no data.
     */
    protected Integer openPacket() throws ProtocolException {
        updateCongestion();

        if (congested) {
            return null;
        }

        int newSeq = sequence.current();
        Integer newSeqInt = new Integer(newSeq);
        if (pendingIds.contains(newSeqInt)) {
            return null;
        }

        byte[] payload = channel.read(248);
        if (payload == null || payload.length == 0) {
            return null;
        }

        // The sequence number advances only once a payload is in hand, so an empty read does not
        // use up a number.
        sequence.advance();
        DataPacket packet = new DataPacket();
        packet.setData(payload);
        packet.setId(newSeq);
        // Signing must come after setting data and id, because the digest covers the id-based
        // header and the trailer.
        packet.sign();

        packetsById.put(newSeqInt, packet);
        retryCounts.put(newSeqInt, new Integer(0));
        pendingIds.addElement(newSeqInt);
        // Recomputed so that the next call already sees whether this packet filled the window.
        updateCongestion();

        return newSeqInt;
    }

    /**
     * Congested when 10 or more packets are unacknowledged, or when any of them falls outside
     * isWithin(current, id, 24); the scan stops at the first one outside. Example: once the tenth
     * unacknowledged packet is opened, no more are opened until an ack removes one.
     */
    private void updateCongestion() {
        boolean withinWindow = true;

        if (packetsById.size() > 0) {
            int currentSeq = sequence.current();
            Enumeration sentSeqs = packetsById.keys();
            while (sentSeqs.hasMoreElements() && withinWindow) {
                Integer nextId = (Integer) sentSeqs.nextElement();
                int i = nextId.intValue();

                withinWindow = SequenceWindow.isWithin(currentSeq, i, 24);
            }
        }

        boolean lowEnoughLoss = packetsById.size() < 10;
        this.congested = !withinWindow || !lowEnoughLoss;
    }

    static {
        String strings;
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "~!)\u001d\u0015".charAt(i
                    % "~!)\u001d\u0015".length()));
        }
        strings = new String(chars).intern();
        errorMessage = strings;
    }
}

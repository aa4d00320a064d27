package app.net.protocol;

import app.net.protocol.packet.AckPacket;
import app.net.protocol.packet.DataPacket;
import app.net.protocol.packet.OutboundQueue;
import app.net.protocol.packet.PacketScheduler;
import app.net.protocol.packet.SignedEnvelope;

import app.net.BaseHandler;
import app.net.Channel;
import app.net.ProtocolException;

import java.util.Vector;

public class PacketHandler extends BaseHandler {
    private OutboundQueue outboundQueue;
    private PacketScheduler scheduler;
    private static final String[] messages;

    public PacketHandler(Channel channel) {
        outboundQueue = new OutboundQueue(channel);
        scheduler = new PacketScheduler(channel);
    }

    // handles incoming packets only; a zero limit emits nothing
    protected int process() throws ProtocolException {
        fillBuffer(0);
        return 1;
    }

    protected void fillBuffer(int limit) throws ProtocolException {
        while (hasInput()) {
            try {
                byte[] bytes = readInput();
                Object packet = parsePacket(bytes);
                if (packet instanceof DataPacket) {
                    outboundQueue
                            .onData((DataPacket) packet);
                } else if (packet instanceof AckPacket) {
                    scheduler.onAck((AckPacket) packet);
                }
            } catch (ProtocolException e) {
            }
        }

        int bytesConsidered = 0;

        boolean continueEmitting = true;
        while (bytesConsidered < limit && continueEmitting) {
            AckPacket ack = outboundQueue.nextAck();
            if (ack != null) {
                byte[] serialisedBytes = serialize(ack);
                bytesConsidered += serialisedBytes.length;
                writeOutput(serialisedBytes);
                flushOutput();
            } else {
                continueEmitting = false;
            }
        }

        continueEmitting = true;
        Vector emittedIds = new Vector();
        while (bytesConsidered < limit && continueEmitting) {
            SignedEnvelope packet = scheduler.nextPacket();
            if (packet != null) {
                Integer packetId = new Integer(packet.getId());

                if (!emittedIds.contains(packetId)) {
                    emittedIds.addElement(packetId);
                    byte[] serialisedBytes = serialize(packet);
                    bytesConsidered += serialisedBytes.length;
                    writeOutput(serialisedBytes);
                    flushOutput();
                } else {
                    continueEmitting = false;
                }
            } else {
                continueEmitting = false;
            }
        }

        if (outboundQueue.isIdle() && scheduler.isDelivered()) {
            setFinished(true);
        }
    }

    protected Object parsePacket(byte[] bytes) throws ProtocolException {
        SignedEnvelope packet = null;

        if (bytes.length < 1)
            throw new ProtocolException(messages[0]);

        if (SignedEnvelope.isFlagged(bytes)) {
            packet = new DataPacket();
            packet.parse(bytes);

        } else {
            packet = new AckPacket();
            packet.parse(bytes);
        }
        return packet;
    }

    protected byte[] serialize(SignedEnvelope packet) throws ProtocolException {
        byte[] packetBytes = null;

        if (packet instanceof DataPacket)
            packetBytes = packet.serialize(true);
        else if (packet instanceof AckPacket)
            packetBytes = packet.serialize(false);
        else
            throw new ProtocolException(messages[1]);

        return packetBytes;
    }

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "C\u00047TQ".charAt(i
                    % "C\u00047TQ".length()));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "C\u00047TQ".charAt(i
                    % "C\u00047TQ".length()));
        }
        strings[1] = new String(chars).intern();
        messages = strings;
    }
}

/*
 * Runs two PacketHandlers against each other over a link that loses and damages packets, and
 * checks that malformed or corrupt input is handled.
 */
package app.net.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.Channel;
import app.net.protocol.packet.AckPacket;
import app.net.protocol.packet.DataPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class PacketHandlerTest {
    private int carried;

    @Test(timeout = 60000)
    public void bothSidesTransferOverALossyLink() throws Exception {
        // Fixed seed keeps the data, and so the run, repeatable.
        Random random = new Random(7);
        byte[] dataA = new byte[45000];
        byte[] dataB = new byte[41000];
        random.nextBytes(dataA);
        random.nextBytes(dataB);
        ByteArrayOutputStream outA = new ByteArrayOutputStream();
        ByteArrayOutputStream outB = new ByteArrayOutputStream();
        PacketHandler a = new PacketHandler(new Channel(new ByteArrayInputStream(dataA), outA));
        PacketHandler b = new PacketHandler(new Channel(new ByteArrayInputStream(dataB), outB));

        // Keeps running until both sides finish; the 60-second timeout fails the test if they
        // never do.
        while (!a.isFinished() || !b.isFinished()) {
            a.run(1500);
            b.run(1500);
            carry(a, b);
            carry(b, a);
        }
        // Each side's input must arrive intact at the other side's output despite the losses.
        assertArrayEquals(dataA, outB.toByteArray());
        assertArrayEquals(dataB, outA.toByteArray());
    }

    // drops every 5th packet and flips a bit in every 13th
    private void carry(PacketHandler from, PacketHandler to) {
        byte[] packet;
        while ((packet = from.takeOutput()) != null) {
            // The counter is a field shared by both directions, so the drop and corrupt pattern
            // runs across the whole exchange.
            carried++;
            if (carried % 5 == 0) {
                continue;
            }
            if (carried % 13 == 0) {
                // With carried 13 and a 20-byte packet, this flips bit 5 of byte 13.
                packet[carried % packet.length] ^= 1 << (carried % 8);
            }
            to.addInput(packet);
        }
    }

    @Test
    public void malformedPacketsAreDroppedAndABadDigestIsNotAcked() throws Exception {
        PacketHandler handler = new PacketHandler(
                new Channel(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream()));
        // An empty packet and two short byte arrays must be dropped with no output, not even an
        // ack.
        handler.addInput(new byte[0]);
        handler.addInput(new byte[] {5, 0, 0});
        handler.addInput(new byte[] {5, 0, 0, 0, 0, 2});
        handler.run(1000);
        assertNull(handler.takeOutput());

        DataPacket packet = new DataPacket();
        packet.setId(9);
        packet.setData(new byte[] {1, 2, 3});
        packet.sign();
        byte[] bytes = packet.serialize(true);
        // Leaves the first byte alone, so id 9 still reads back while the digest check fails.
        bytes[1] ^= 1;
        handler.addInput(bytes);
        handler.run(1000);

        AckPacket ack = new AckPacket();
        ack.parse(handler.takeOutput());
        assertEquals(9, ack.getId());
        // The handler still acks the damaged packet, but marks it as not acked.
        assertFalse(ack.isAcked());
    }
}

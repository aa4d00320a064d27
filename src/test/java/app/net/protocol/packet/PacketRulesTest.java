/*
 * Checks the packet rules: a digest round trip, the data flag, and id-window arithmetic.
 */
package app.net.protocol.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketRulesTest {

    private static DataPacket signedData() {
        DataPacket packet = new DataPacket();
        packet.setId(100);
        packet.setData(new byte[] {10, 20, 30, 40});
        packet.sign();
        return packet;
    }

    @Test
    public void dataPacketSurvivesARoundTripAndABitFlipIsCaught() throws FormatException {
        DataPacket parsed = new DataPacket();
        parsed.parse(signedData().serialize(true));
        assertTrue(parsed.verifyDigest());
        assertEquals(100, parsed.getId());
        assertArrayEquals(new byte[] {10, 20, 30, 40}, parsed.getData());

        // Flipping bit 2 of the last byte must make verifyDigest fail after parsing.
        byte[] flipped = signedData().serialize(true);
        flipped[flipped.length - 1] ^= 4;
        parsed.parse(flipped);
        assertFalse(parsed.verifyDigest());
    }

    /**
     * An ack serialized with the flag set still fails verification when parsed as data, so the
     * flag alone does not make a packet data.
     */
    @Test
    public void ackWithTheDataFlagDoesNotPassForData() throws FormatException {
        AckPacket ack = new AckPacket();
        ack.setId(3);
        ack.setAcked(true);
        ack.sign();
        byte[] bytes = ack.serialize(true);
        assertTrue(SignedEnvelope.isFlagged(bytes));

        DataPacket parsed = new DataPacket();
        parsed.parse(bytes);
        assertFalse(parsed.verifyDigest());
    }

    @Test
    public void windowWrapsFrom127To0() {
        // (2 - 126 + 128) % 128 = 4, which is within 24.
        assertTrue(SequenceWindow.isWithin(2, 126, 24));
        // Wraps from 127 to 0 at distance 1.
        assertTrue(SequenceWindow.isWithin(0, 127, 1));
        // 126 - 2 = 124, which is far outside the span.
        assertFalse(SequenceWindow.isWithin(126, 2, 24));
        // (20 - 122 + 128) % 128 = 26, just past 24.
        assertFalse(SequenceWindow.isWithin(20, 122, 24));
    }
}

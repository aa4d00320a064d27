/*
 * Checks that ChunkBuffer splits written bytes into length-prefixed chunks of at most 256 bytes,
 * and that drain empties it.
 */
package app.net.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChunkBufferTest {

    @Test
    public void writesLengthPrefixedChunksAndDrainsThem() {
        byte[] bytes = new byte[600];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        ChunkStore buffer = new ChunkBuffer();
        buffer.write(bytes);
        byte[][] chunks = buffer.drain();

        assertEquals(3, chunks.length);
        // 600 bytes split as 255 + 255 + 90 payload bytes, plus one prefix byte each, give 256,
        // 256 and 91.
        int[] sizes = {256, 256, 91};
        // Full chunks carry prefix 0, and the last chunk carries its payload length of 90.
        int[] prefixes = {0, 0, 90};
        byte[] carried = new byte[600];
        int offset = 0;
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i], chunks[i].length);
            assertEquals(prefixes[i], chunks[i][0]);
            System.arraycopy(chunks[i], 1, carried, offset, chunks[i].length - 1);
            offset += chunks[i].length - 1;
        }
        assertArrayEquals(bytes, carried);
        assertEquals(0, buffer.drain().length);
    }

    @Test
    public void chunkOver127BytesHasAFoldedPrefixAndEmptyWriteAddsNothing() {
        ChunkStore buffer = new ChunkBuffer();
        buffer.write(new byte[0]);
        buffer.write(new byte[200]);
        byte[][] chunks = buffer.drain();

        assertEquals(1, chunks.length);
        assertEquals(201, chunks[0].length);
        // For 200 bytes the prefix must equal the byte cast of 127 - 200, which is -73. The empty
        // write before it must produce no chunk.
        assertEquals((byte) (127 - 200), chunks[0][0]);
    }
}

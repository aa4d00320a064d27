/*
 * Byte sink whose drain call hands back what was written, split into chunks.
 */
package app.net.cache;

public interface ChunkStore {

    void write(byte[] bytes);

    byte[][] drain();
}

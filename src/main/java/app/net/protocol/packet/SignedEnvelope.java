/*
 * Base for signed packets whose wire form is a header encoding the id, a truncated digest and a
 * subclass-defined trailer. sign() stores a digest over the header and trailer, and serialize
 * writes header, stored signature and trailer, optionally setting a data flag bit. parse reads the
 * same three parts back in that order and hands the remaining bytes to setTrailer. verifyDigest
 * recomputes the digest from the current id and trailer and compares it with the stored signature,
 * so it only means something after parse or sign.
 */
package app.net.protocol.packet;

import app.util.ByteUtils;

import app.util.digest.Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class SignedEnvelope {
    private int id;
    private byte[] signature;
    private static final String[] messages;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    protected int headerLength() {
        return SequenceWindow.HEADER_LENGTH;
    }

    protected byte[] computeHeader() {
        return SequenceWindow.encode(getId(), this);
    }

    /**
     * Signatures are cut to this many bytes in computeDigest, and parse reads exactly this many.
     */
    protected int digestLength() {
        return 4;
    }

    public byte[] getSignature() {
        return signature;
    }

    protected void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void sign() {
        setSignature(computeDigest());
    }

    /**
     * The header is built fresh from the id, so the data flag that serialize sets is never part of
     * the digest; a null header or trailer counts as empty.
     */
    protected byte[] computeDigest() {
        byte[] headerBytes = computeHeader();
        byte[] trailerBytes = trailerBytes();

        if (headerBytes == null)
            headerBytes = new byte[0];

        if (trailerBytes == null)
            trailerBytes = new byte[0];

        Digest digester = new Digest();
        digester.update(headerBytes);
        digester.update(trailerBytes);

        byte[] digest = ByteUtils.intToBytes(digester.digest());
        // If the digest has more bytes than digestLength, only the first digestLength are kept; a
        // shorter digest is used whole.
        int digestLength = Math.min(digestLength(), digest.length);

        if (digestLength != digest.length) {
            byte[] truncatedDigest = new byte[digestLength];
            System.arraycopy(digest, 0, truncatedDigest, 0, digestLength);
            digest = truncatedDigest;
        }

        return digest;
    }

    protected boolean verifyDigest() {
        return ByteUtils.bytesEqual(computeDigest(), getSignature());
    }

    /**
     * Throws FormatException if the buffer is shorter than the header, or than header plus digest;
     * whatever follows, possibly nothing, becomes the trailer.
     */
    public void parse(byte[] buffer) throws FormatException {
        ByteArrayInputStream input = new ByteArrayInputStream(buffer);
        byte[] header;

        if (input.available() < headerLength())
            throw new FormatException(messages[0]);

        header = new byte[headerLength()];
        input.read(header, 0, header.length);
        // the top bit of the last header byte is the data flag
        header[header.length - 1] = (byte) (header[header.length - 1] & 127);
        // Clearing the flag first keeps the decoded id the same whether or not the packet was sent
        // as data.
        setId(SequenceWindow.decode(header));

        if (input.available() < digestLength())
            throw new FormatException(messages[1]);

        byte[] digest = new byte[digestLength()];
        input.read(digest, 0, digest.length);
        setSignature(digest);

        byte[] trailerBytes = new byte[input.available()];
        input.read(trailerBytes, 0, trailerBytes.length);
        setTrailer(trailerBytes);
    }

    /**
     * Expects the signature to have been set by sign or parse; only the last byte of the header
     * from computeHeader is changed.
     */
    public byte[] serialize(boolean isDataPacket) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] header = computeHeader();
        if (isDataPacket)
            header[header.length - 1] = (byte) (header[header.length - 1] | 128);

        byte[] signatureBytes = getSignature();
        byte[] trailerBytes = trailerBytes();

        output.write(header, 0, header.length);
        output.write(signatureBytes, 0, signatureBytes.length);
        output.write(trailerBytes, 0, trailerBytes.length);

        return output.toByteArray();
    }

    /**
     * Checks the top bit of the first byte; an empty buffer counts as unflagged.
     */
    public static boolean isFlagged(byte[] buffer) {
        if (buffer.length == 0)
            return false;

        return (buffer[0] & 128) != 0;
    }

    protected abstract byte[] trailerBytes();

    /**
     * Subclasses reject trailers they cannot decode with FormatException, which parse passes on to
     * its caller.
     */
    protected abstract void setTrailer(byte[] buffer) throws FormatException;

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "\u001ed:g5".charAt(i
                    % "\u001ed:g5".length()));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ "\u001ed:g5".charAt(i
                    % "\u001ed:g5".length()));
        }
        strings[1] = new String(chars).intern();
        messages = strings;
    }
}

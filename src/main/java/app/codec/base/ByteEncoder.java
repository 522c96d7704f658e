/*
 * Encodes byte arrays through a subclass-supplied process step that writes output into a growable
 * buffer held in a StreamContext. encode runs process once over the whole input and once more with
 * length -1. It then copies the bytes between readPos and pos into a fresh array. ensureCapacity
 * is the shared growth helper that subclasses call before writing into the buffer.
 */
package app.codec.base;

public abstract class ByteEncoder {

    protected final byte PAD = (byte) '=';
    private final int UNIT_BYTES = 3;
    private final int ENCODED_BLOCK_SIZE = 4;
    protected final int lineLength = 0;
    private final int chunkSize;

    protected ByteEncoder(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Allocates 8192 bytes on first use, resetting both cursors. Otherwise it doubles the array
     * once if pos + minCapacity would overflow it; for example, length 8192 with pos 8190 and
     * minCapacity 4 needs 8194, so it grows to 16384 with the old contents copied.
     */
    protected static byte[] ensureCapacity(int minCapacity, StreamContext stream) {
        if (stream.buffer == null || stream.buffer.length < (stream.pos + minCapacity)) {
            if (stream.buffer == null) {
                stream.buffer = new byte[8192];
                stream.pos = 0;
                stream.readPos = 0;
            } else {
                byte[] b2 = new byte[(stream.buffer.length * 2)];
                System.arraycopy(stream.buffer, 0, b2, 0, stream.buffer.length);
                stream.buffer = b2;
            }
        }
        return stream.buffer;
    }

    protected abstract boolean isInAlphabet(byte value);

    /**
     * Returns true at the first byte that is either '=' or accepted by isInAlphabet. Both a null
     * array and an empty array return false.
     */
    protected final boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            if (PAD == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    public final byte[] encode(byte[] pArray) {
        // Null and empty inputs are returned as the same reference, without touching any
        // StreamContext.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        StreamContext stream = new StreamContext();
        process(pArray, 0, pArray.length, stream);
        // A second call with length -1 is the only end-of-input signal given to process. Dropping
        // it would leave out whatever output process writes only on that final call.
        process(pArray, 0, -1, stream);
        byte[] buf = new byte[(stream.pos - stream.readPos)];
        int length = buf.length;
        if (stream.buffer != null) {
            // The copy runs from readPos, so bytes already consumed are skipped. Once everything
            // up to pos is copied, the buffer reference is dropped.
            int len = Math.min(stream.pos - stream.readPos, length);
            System.arraycopy(stream.buffer, stream.readPos, buf, 0, len);
            stream.readPos += len;
            if (stream.readPos >= stream.pos) {
                stream.buffer = null;
            }
        }
        return buf;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void process(byte[] input, int offset, int length, StreamContext context);
}

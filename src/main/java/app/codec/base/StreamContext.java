package app.codec.base;

/**
 * Buffer state of one ByteEncoder.encode call.
 */
final class StreamContext {

    /** Output buffer; null until ensureCapacity allocates it. */
    byte[] buffer;

    /** Next write position in buffer. */
    int pos;

    /** Next read position in buffer. */
    int readPos;

    /** Set once the end of the input has been processed. */
    boolean eof;
}

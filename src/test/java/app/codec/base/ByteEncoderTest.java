/*
 * Tests ByteEncoder.encode through Copy, whose process writes every input byte unchanged, so
 * encode's output must equal its input. null comes back as null, and an empty array comes back as
 * the very same instance. 20,000 bytes force the output buffer to grow many times.
 */
package app.codec.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ByteEncoderTest {
	/** The plainest encoding: each byte as it is, written one at a time into the growing buffer. */
	private static final class Copy extends ByteEncoder {
		Copy() {
			super(3);
		}

		@Override
		protected boolean isInAlphabet(byte value) {
			return true;
		}

		@Override
		void process(byte[] input, int offset, int length, StreamContext context) {
			// A negative length marks the end of input: it sets eof and writes nothing.
			if (length < 0) {
				context.eof = true;
				return;
			}
			for (int i = offset; i < offset + length; i++) {
				// Room for one byte is asked for before each write, and the returned buffer is
				// written at context.pos, which then advances.
				ensureCapacity(1, context)[context.pos++] = input[i];
			}
		}
	}

	@Test
	public void encodeReturnsWhatProcessWroteAcrossBufferGrowth() {
		Copy encoder = new Copy();
		assertNull(encoder.encode(null));
		byte[] empty = new byte[0];
		assertSame(empty, encoder.encode(empty));
		byte[] input = new byte[20_000];
		for (int i = 0; i < input.length; i++) {
			// The cast wraps, so the values cycle through every byte value, negative ones
			// included.
			input[i] = (byte) i;
		}
		assertArrayEquals(input, encoder.encode(input));
	}
}

/*
 * Decodes UTF-8 into UTF-16 chars directly on the backing arrays of both buffers, so each must be
 * array-backed. decodeFast first copies a run of ASCII bytes, then decodes one- to four-byte
 * sequences, making a surrogate pair from four-byte ones. It ends through resultAt, reporting
 * underflow or overflow, or through malformedAt, which uses malformedLength to size the bad
 * sequence; both write the consumed positions back to the buffers.
 */
package app.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/** A UTF-8 decoder that works on the backing arrays of its buffers and rejects invalid sequences. */
public class Utf8Decoder extends CharsetDecoder
{

    public Utf8Decoder()
    {
        // One char per byte as both average and maximum: no sequence yields more chars than bytes,
        // a four-byte one giving two.
        super(UTF_8, 1f, 1f);
    }

    @Override
    public CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
    {
        return decodeFast(in, out);
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Decodes as many bytes in {@code in} to {@code out} as possible.
     */
    private CoderResult decodeFast(ByteBuffer in, CharBuffer out)
    {
        final byte[] bytes = in.array();
        final int inPos = in.arrayOffset() + in.position();
        final int inLimit = in.arrayOffset() + in.limit();
        final char[] chars = out.array();
        final int outPos = out.arrayOffset() + out.position();
        final int outLimit = out.arrayOffset() + out.limit();

        int inGapLimit = inLimit - inPos;
        int outGapLimit = outLimit - outPos;
        int gapLimit = Math.min(inGapLimit, outGapLimit);
        // Both remaining counts bound the ASCII run: with 10 input bytes and room for 4 chars, at
        // most 4 bytes are copied, so neither array is overrun.
        int gapMin = outPos + gapLimit;

        int inPos2 = inPos;
        int outPos2 = outPos;

        // Jam as many ASCII bytes into the output array as we can, without per-byte limit checks.
        while (outPos2 < gapMin && bytes[inPos2] >= 0) {
            chars[outPos2] = (char) bytes[inPos2];
            outPos2++;
            inPos2++;
        }

        // Leads are classed by arithmetic shift of the signed byte: b >> 5 == -2 is 110xxxxx, b >>
        // 4 == -2 is 1110xxxx, b >> 3 == -2 is 11110xxx; stray continuation bytes and 11111xxx
        // leads reach the final else.
        for (int b; inPos2 < inLimit; inPos2++) {
            if ((b = bytes[inPos2]) >= 0) {
                if (outPos2 >= outLimit) {
                    return resultAt(in, inPos2, inLimit, out, outPos2, 1);
                }
                chars[outPos2++] = (char) b;
            } else if (b >> 5 == -2) {
                // Too few bytes or no output room: resultAt reports underflow if the input is
                // short and overflow otherwise, leaving the position at the lead byte.
                if (inLimit - inPos2 < 2 || outPos2 >= outLimit) {
                    return resultAt(in, inPos2, inLimit, out, outPos2, 2);
                }
                byte byte1 = bytes[++inPos2];
                if (isInvalidTwoByte(b, byte1)) {
                    return malformedAt(in, inPos2 - 1, out, outPos2, 2);
                }
                // XOR strips the marker bits together with the sign extension; bytes C3 A9 give
                // U+00E9.
                chars[outPos2++] = (char) ((b << 6) ^ byte1 ^ (((byte) 0xC0 << 6) ^ ((byte) 0x80)));
            } else if (b >> 4 == -2) {
                if (inLimit - inPos2 < 3 || outPos2 >= outLimit) {
                    return resultAt(in, inPos2, inLimit, out, outPos2, 3);
                }
                byte byte1 = bytes[++inPos2];
                byte byte2 = bytes[++inPos2];
                if (isInvalidThreeByte(b, byte1, byte2)) {
                    return malformedAt(in, inPos2 - 2, out, outPos2, 3);
                }
                chars[outPos2++] = (char) ((b << 12)
                        ^ (byte1 << 6)
                        ^ byte2
                        ^ (((byte) 0xC0 << 12) ^ ((byte) 0x80 << 6) ^ ((byte) 0x80)));
            } else if (b >> 3 == -2) {
                // Needs four bytes and room for two chars, since the result is a surrogate pair;
                // the range test below rejects overlong forms under U+10000 and values above
                // U+10FFFF.
                if (inLimit - inPos2 < 4 || outLimit - outPos2 < 2) {
                    return resultAt(in, inPos2, inLimit, out, outPos2, 4);
                }
                byte byte1 = bytes[++inPos2];
                byte byte2 = bytes[++inPos2];
                byte byte3 = bytes[++inPos2];
                int codePoint = (b << 18)
                        ^ (byte1 << 12)
                        ^ (byte2 << 6)
                        ^ byte3
                        ^ (((byte) 0xF0 << 18)
                                ^ ((byte) 0x80 << 12)
                                ^ ((byte) 0x80 << 6)
                                ^ ((byte) 0x80));
                if (isInvalidFourByte(byte1, byte2, byte3)
                        || codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT
                        || codePoint > Character.MAX_CODE_POINT) {
                    return malformedAt(in, inPos2 - 3, out, outPos2, 4);
                }
                // Example: U+1F600 leaves 0xF600, split into high 0xD800 + 0x3D = 0xD83D and low
                // 0xDC00 + 0x200 = 0xDE00.
                int cp = codePoint - Character.MIN_SUPPLEMENTARY_CODE_POINT;
                chars[outPos2++] = (char) (Character.MIN_HIGH_SURROGATE + ((cp >>> 10) & ((1 << 10) - 1)));
                chars[outPos2++] = (char) (Character.MIN_LOW_SURROGATE + (cp & ((1 << 10) - 1)));
            } else {
                return malformedAt(in, inPos2, out, outPos2, 1);
            }
        }

        return resultAt(in, inPos2, inLimit, out, outPos2, 0);
    }

    /**
     * The lead is already consumed, so up to start - 1 following bytes are checked; the first
     * non-continuation byte at offset i gives length i, otherwise all start bytes are malformed.
     */
    private static CoderResult malformedTail(ByteBuffer in, int start) {
        for (int i = 1; i < start; i++) {
            if (isNotContinuation(in.get())) {
                return CoderResult.malformedForLength(i);
            }
        }
        return CoderResult.malformedForLength(start);
    }

    /**
     * Moves in to the sequence start, lets malformedLength read ahead to size the error, then
     * moves back, so the caller sees the position at the malformed sequence; out keeps the chars
     * already decoded.
     */
    private static CoderResult malformedAt(
            ByteBuffer in, int inPos, CharBuffer out, int outPos, int length) {
        ((Buffer) in).position(inPos - in.arrayOffset());
        CoderResult result = malformedLength(in, length);
        ((Buffer) in).position(inPos - in.arrayOffset());
        ((Buffer) out).position(outPos - out.arrayOffset());
        return result;
    }

    /**
     * Determines the length of the malformed UTF-8 sequence starting at the current position of
     * {@code in}. Advances the position of {@code in}.
     */
    public static CoderResult malformedLength(ByteBuffer in, int length)
    {
        byte lastByte;

        switch (length) {
            // A byte that starts no valid sequence; five- and six-byte lead forms take their
            // continuation bytes along, or wait for more input when too few remain.
            case 1:
                lastByte = in.get();
                {
                    if (lastByte >> 2 == -2) { // Five-byte lead byte.
                        if (in.remaining() < 4) {
                            return CoderResult.UNDERFLOW;
                        }
                        return malformedTail(in, 5);
                    }
                }
                {
                    if (lastByte >> 1 == -2) { // Six-byte lead byte.
                        if (in.remaining() < 5) {
                            return CoderResult.UNDERFLOW;
                        }
                        return malformedTail(in, 6);
                    }
                }
                return CoderResult.malformedForLength(1);
            case 2:
                // Either an overlong C0 or C1 lead or a bad second byte; only the lead is
                // reported.
                return CoderResult.malformedForLength(1);
            case 3:
                // Length 2 when byte1 is a continuation and the pair is not an overlong E0 80 to
                // 9F, so the fault lies in the third byte.
                byte byte0 = in.get();
                byte byte1 = in.get();
                // Check for overlong encodings.
                return CoderResult.malformedForLength((byte0 != (byte) 0xE0 || (byte1 & 0x20) != 0)
                    && !isNotContinuation(byte1) ? 2 : 1);
            case 4:
                int b0 = in.get() & 0xFF;
                int b1 = in.get() & 0xFF;
                // Length 1 for a bad lead or second byte, 2 for a bad third byte, and 3 otherwise,
                // which is a bad fourth byte.
                if (b0 > 0xF4 // Lead byte above U+10FFFF.
                        || (b0 == 0xF0 && (b1 < 0x90 || b1 > 0xBF)) // Overlong.
                        || (b0 == 0xF4 && (b1 & 0xF0) != 0x80) // Above U+10FFFF.
                        || isNotContinuation(b1)) {
                    return CoderResult.malformedForLength(1);
                }
                if (isNotContinuation(in.get())) {
                    return CoderResult.malformedForLength(2);
                }
                return CoderResult.malformedForLength(3);
          default:
              // Should never happen.
              throw new IllegalStateException();
        }
    }

    /** Returns the result for the given buffer states. */
    private static CoderResult resultAt(Buffer in, int inPos, int inLimit,
            Buffer out, int outPos, int requiredBytes) {
        // Array indices become buffer positions by subtracting arrayOffset. Underflow when done or
        // when fewer bytes remain than the sequence needs, e.g. a lead C3 as the last byte;
        // overflow means the output was full.
        in.position(inPos - in.arrayOffset());
        out.position(outPos - out.arrayOffset());
        return (requiredBytes == 0 || inLimit - inPos < requiredBytes)
                ? CoderResult.UNDERFLOW
                : CoderResult.OVERFLOW;
    }

    // Utility methods for working with raw bytes.

    private static boolean isNotContinuation(int b) {
        return (b & 0xC0) != 0x80;
    }

    private static boolean isInvalidTwoByte(int lead, int next) {
        // lead & 0x1E == 0 rejects C0 and C1, whose values would fit in one byte.
        return (lead & 0x1E) == 0 || (next & 0xC0) != 0x80;
    }

    private static boolean isInvalidThreeByte(int lead, int byte1, int byte2) {
        // E0 with a second byte of 80 to 9F is overlong, below U+0800.
        return (lead == (byte) 0xE0 && (byte1 & 0xE0) == 0x80)
                || (byte1 & 0xC0) != 0x80
                || (byte2 & 0xC0) != 0x80;
    }

    private static boolean isInvalidFourByte(int byte1, int byte2, int byte3) {
        return (byte1 & 0xC0) != 0x80 || (byte2 & 0xC0) != 0x80 || (byte3 & 0xC0) != 0x80;
    }
}

/*
 * Byte sequence backed by a byte array; getOffset returns zero here. Equality compares sizes
 * first. Between two array-backed sequences it uses cached hashes as a quick reject, then compares
 * the bytes one by one. Any other kind of sequence is asked to decide equality itself. Substrings
 * and partial hashes add getOffset to reach array indexes.
 */
package unnamed;

import java.nio.charset.Charset;

public class ArrayByteSequence extends LeafByteSequence {
    public final byte[] bytes;

    public ArrayByteSequence(byte[] bytes) {
        // getClass on a null array throws NullPointerException, so construction fails at once.
        bytes.getClass();
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ByteSequence)) {
            return false;
        }
        if (size() != ((ByteSequence) other).size()) {
            return false;
        }
        // Two empty sequences are equal without reading any bytes.
        if (size() == 0) {
            return true;
        }
        if (other instanceof ArrayByteSequence) {
            ArrayByteSequence otherSequence = (ArrayByteSequence) other;
            int thisHash = peekCachedHash();
            int otherHash = otherSequence.peekCachedHash();
            // A cached hash of zero counts as not yet known, so only two nonzero, different hashes
            // reject early. For example, 17 against 42 returns false without reading a byte.
            if (thisHash == 0 || otherHash == 0 || thisHash == otherHash) {
                int length = size();
                if (length > otherSequence.size()) {
                    int size = size();
                    StringBuilder sb = new StringBuilder(59);
                    sb.append("Length too large: ");
                    sb.append(length);
                    sb.append(size);
                    throw new IllegalArgumentException(sb.toString());
                } else if (length > otherSequence.size()) {
                    int otherSize = otherSequence.size();
                    StringBuilder sb2 = new StringBuilder(65);
                    sb2.append("Ran off end of other: 0, ");
                    sb2.append(length);
                    sb2.append(", ");
                    sb2.append(otherSize);
                    throw new IllegalArgumentException(sb2.toString());
                } else {
                    byte[] thisBytes = this.bytes;
                    byte[] otherBytes = otherSequence.bytes;
                    int thisLimit = getOffset() + length;
                    int thisIndex = getOffset();
                    int otherIndex = otherSequence.getOffset();
                    // Walks both arrays together from their offsets. It stops at the first
                    // mismatch or at thisLimit, and only reaching thisLimit means the sequences
                    // are equal.
                    while (true) {
                        if (thisIndex >= thisLimit) {
                            break;
                        } else if (thisBytes[thisIndex] != otherBytes[otherIndex]) {
                            break;
                        } else {
                            thisIndex++;
                            otherIndex++;
                        }
                    }
                    if (thisIndex == thisLimit) {
                        return true;
                    }
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // For other sequence types, the result comes from the other object's equals.
            return other.equals(this);
        }
    }

    @Override
    public byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public byte internalByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    public int getOffset() {
        return 0;
    }

    @Override
    public final ByteSequence substring(int beginIndex, int endIndex) {
        // The value from checkRange is the substring length, so an empty range returns the shared
        // EMPTY instance and no view is made.
        int length = ByteSequence.checkRange(beginIndex, endIndex, size());
        if (length == 0) {
            return ByteSequence.EMPTY;
        }
        // The view gets this same array and an absolute start of getOffset plus beginIndex.
        return new BoundedByteSequence(this.bytes, getOffset() + beginIndex, length);
    }

    /**
     * Any output that is not an ArrayByteOutput makes the cast throw ClassCastException.
     */
    @Override
    public final void writeTo(ByteOutput output) {
        ((ArrayByteOutput) output).writeBytes(this.bytes, 0, size());
    }

    @Override
    public final int partialHash(int hash, int offset, int length) {
        // The offset passed in is relative to the sequence, so getOffset is added to get the array
        // index.
        return ByteHashing.hashRange(hash, this.bytes, getOffset() + offset, length);
    }

    @Override
    public final String toStringInternal(Charset charset) {
        return new String(this.bytes, 0, size(), charset);
    }

    @Override
    public final boolean isValid() {
        return ByteValidation.isValidRange(this.bytes, 0, size());
    }
}

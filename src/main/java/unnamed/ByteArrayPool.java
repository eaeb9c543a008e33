/*
 * Synchronized pool of byte arrays that keeps at most 4096 bytes in total. Each returned array
 * goes into a list kept in return order and a list sorted by size. getBuffer removes and returns
 * the smallest pooled array that is big enough, or allocates a new one. trimToSize evicts the
 * oldest returned arrays until the total is within the limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ByteArrayPool {
    public final List<byte[]> recentBuffers;
    public final List<byte[]> sortedBuffers;
    public int currentSize;
    public static final Comparator<byte[]> bySize = new ByteArraySizeComparator();

    public ByteArrayPool(int maxSizeBytes) {
        this.recentBuffers = new ArrayList<>();
        this.sortedBuffers = new ArrayList<>(64);
        this.currentSize = 0;
    }

    public final synchronized void returnBuffer(byte[] buffer) {
        if (buffer != null) {
            if (buffer.length <= 4096) {
                this.recentBuffers.add(buffer);
                int index = Collections.binarySearch(this.sortedBuffers, buffer, bySize);
                // binarySearch returns minus the insertion point, minus one, when no array of
                // equal size exists. Negating and subtracting one gets the insertion point back,
                // so -3 becomes 2.
                if (index < 0) {
                    index = -index;
                    index--;
                }
                this.sortedBuffers.add(index, buffer);
                this.currentSize += buffer.length;
                trimToSize();
            }
        }
    }

    public final synchronized byte[] getBuffer(int size) {
        // The sorted list is scanned from the smallest array up, so the first fit is the tightest
        // fit.
        for (int index = 0; index < this.sortedBuffers.size(); index++) {
            byte[] buffer = this.sortedBuffers.get(index);
            if (buffer.length >= size) {
                this.currentSize -= buffer.length;
                this.sortedBuffers.remove(index);
                this.recentBuffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public final synchronized void trimToSize() {
        while (this.currentSize > 4096) {
            // Index 0 of recentBuffers is the oldest return. Arrays compare by identity, so remove
            // on sortedBuffers takes out exactly that array.
            byte[] oldest = this.recentBuffers.remove(0);
            this.sortedBuffers.remove(oldest);
            this.currentSize -= oldest.length;
        }
    }
}

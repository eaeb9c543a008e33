/*
 * Named sample reader with a settable listener; readSample takes a decoder buffer, a ByteBuffer, a
 * first timestamp in microseconds and options.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface SampleReader {
    String getName();
    void setListener(SampleListener listener);

    void readSample(
        DecoderInputBuffer buffer,
        ByteBuffer dumbRead,
        long firstTimestampUs,
        ReadOptions options);
}

/*
 * Mutable box for one long value, 0 until set.
 */
package unnamed;

public final class LongHolder {
    public long value;
}

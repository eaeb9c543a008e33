/*
 * Thread-local whose value on each thread starts as a boxed 0L.
 */
package unnamed;

public final class LongThreadLocal extends ThreadLocal {

    @Override
    public final Object initialValue() {
        return 0L;
    }
}

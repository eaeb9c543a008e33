/*
 * Returns the first element an Iterable yields, or null when it yields none; the second argument
 * does not affect the result.
 */
package unnamed;

import java.util.Iterator;

public final class IterableHelper {
    public static <T> T firstOrNull(Iterable<? extends T> iterable, T ignored) {
        Iterator<? extends T> iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}

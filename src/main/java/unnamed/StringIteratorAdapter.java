/*
 * Iterator wrapper that casts each element of the wrapped iterator to String and wraps it in a new
 * TextItem. An element that is not a String throws ClassCastException. remove is not overridden,
 * so it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public final class StringIteratorAdapter implements Iterator {
    public final Iterator iterator;

    public StringIteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return new TextItem((String) this.iterator.next());
    }
}

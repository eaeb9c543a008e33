/*
 * Null checks for array elements that name the failing index in the exception. checkElements
 * checks only the first count entries and returns the same array.
 */
package unnamed;

import javax.annotation.CheckForNull;

public final class ArrayChecks {

    public static Object checkElement(@CheckForNull Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }

    public static Object[] checkElements(Object[] array, int count) {
        for (int i = 0; i < count; i++) {
            checkElement(array[i], i);
        }
        return array;
    }
}

package unnamed;

import java.util.Set;

public final class SetHashes {

    /**
     * Sums the hash codes of the elements, counting null elements as 0.
     */
    public static int sumHashCodes(Set<?> set) {
        int hashCode = 0;
        for (Object o : set) {
            // int addition wraps on overflow, and the sum does not depend on iteration order.
            hashCode += o != null ? o.hashCode() : 0;
        }
        return hashCode;
    }
}

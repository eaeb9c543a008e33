/*
 * Immutable holder tying a PurchaseKey and an integer index to an arbitrary payload object.
 */
package unnamed;

public final class IndexedValue {

    public final PurchaseKey purchaseKey;

    public final int index;

    public final Object payload;

    public IndexedValue(PurchaseKey purchaseKey, int index, Object payload) {
        this.purchaseKey = purchaseKey;
        this.index = index;
        this.payload = payload;
    }
}

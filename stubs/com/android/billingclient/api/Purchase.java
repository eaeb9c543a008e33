// Stand-in for Play Billing: a purchase the store recorded.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String sku;
    private final boolean acknowledged;

    Purchase(String sku, boolean acknowledged) {
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    /**
     * 1: purchased.
     */
    public int getPurchaseState() {
        return 1;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return sku;
    }
}

/*
 * Receives one key and value per call; parameters default to non-null.
 */
package unnamed;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public abstract interface KeyValueListener {
    public abstract void onEntry(String key, String value);
}

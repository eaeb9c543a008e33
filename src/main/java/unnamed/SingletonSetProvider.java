/*
 * Supplies a one-element set holding a ServiceEntry built from the provider's ServiceInfo at
 * default priority, checked by Preconditions.validate before it is returned.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class SingletonSetProvider implements Supplier {
    public final ConfigSource source;
    public final Provider provider;

    @Override
    public final Object get() {
        ServiceInfo serviceInfo = (ServiceInfo) provider.get();
        // Collections.singleton is immutable, so callers that add to the set get
        // UnsupportedOperationException.
        Set singleton = Collections.singleton(new ServiceEntry(serviceInfo, Priorities.DEFAULT));
        Preconditions.validate(singleton);
        return singleton;
    }

    public SingletonSetProvider(ConfigSource source, Provider provider) {
        this.source = source;
        this.provider = provider;
    }
}

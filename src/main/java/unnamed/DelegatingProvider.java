/*
 * Provider whose target is set once after construction. setDelegate throws IllegalStateException
 * if a delegate is already set, and provide throws it while no delegate is set.
 */
package unnamed;

public final class DelegatingProvider implements ValueProvider {
    public ValueProvider delegate;

    public static void setDelegate(ValueProvider delegatingProvider, ValueProvider delegate) {
        DelegatingProvider provider = (DelegatingProvider) delegatingProvider;
        if (provider.delegate != null) {
            throw new IllegalStateException();
        }
        provider.delegate = delegate;
    }

    @Override
    public final Object provide() {
        ValueProvider provider = delegate;
        if (provider == null) {
            throw new IllegalStateException();
        }
        return provider.provide();
    }
}

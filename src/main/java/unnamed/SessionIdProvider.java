/*
 * Factory that returns a new generated string id on each get, after passing it to
 * ProvisionChecks.verify.
 */
package unnamed;

public final class SessionIdProvider implements InstanceFactory {
    public final SessionModule sessionProvider;

    @Override
    public final Object get() {
        String id = IdGenerator.generate();
        ProvisionChecks.verify(id);
        return id;
    }

    public SessionIdProvider(SessionModule sessionProvider) {
        this.sessionProvider = sessionProvider;
    }
}

/*
 * Factory that builds a new CompositeResult from three sources on each get: a freshly created id,
 * a config value and freshly created settings. The id and settings sources must be an IdFactory
 * and a SettingsFactory, or the casts throw ClassCastException.
 */
package unnamed;

public final class CompositeFactory implements InstanceFactory {
    public final InstanceSource idSource;
    public final InstanceSource configSource;
    public final InstanceSource settingsSource;

    public CompositeFactory(InstanceSource idSource, InstanceSource configSource, InstanceSource settingsSource) {
        this.idSource = idSource;
        this.configSource = configSource;
        this.settingsSource = settingsSource;
    }

    @Override
    public final Object get() {
        String id = ((IdFactory) idSource).createId();
        ConfigData config = (ConfigData) configSource.get();
        SettingsData settings = ((SettingsFactory) settingsSource).createSettings();
        return new CompositeResult(id, config, settings);
    }
}

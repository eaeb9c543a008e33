/*
 * Immutable record of a major number, a minor number and a label.
 */
package unnamed;

public final class VersionInfo {
    public final int major;
    public final int minor;
    public final String label;

    // the last parameter is not used
    public VersionInfo(final int major, final int minor, final String label, VersionInfoSource source) {
        this.major = major;
        this.minor = minor;
        this.label = label;
    }
}

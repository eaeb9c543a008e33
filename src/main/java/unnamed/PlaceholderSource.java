/*
 * BaseSource subclass that passes null for both constructor arguments.
 */
package unnamed;

public final class PlaceholderSource extends BaseSource {

    protected PlaceholderSource() {
        super(null, null);
    }
}

/*
 * Pairs an untyped value with the DataSource it came from.
 */
package unnamed;

public interface ResultSource {
    Object getValue();

    DataSource getSource();
}

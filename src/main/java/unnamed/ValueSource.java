/*
 * Single-method interface exposing a Result through getResult.
 */
package unnamed;

public interface ValueSource {
    Result getResult();
}

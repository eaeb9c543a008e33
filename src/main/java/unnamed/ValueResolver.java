/*
 * Single-method contract that maps a string key to an Object value.
 */
package unnamed;

public interface ValueResolver {
   Object resolve(String key);
}

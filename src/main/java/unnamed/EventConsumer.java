/*
 * Receives events as an int type with an untyped payload; may throw EventException.
 */
package unnamed;

public interface EventConsumer {

  void onEvent(int eventType, Object payload) throws EventException;
}

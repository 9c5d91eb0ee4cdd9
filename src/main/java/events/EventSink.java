/*
 * Receives EventItem objects as they are delivered.
 */
package events;

public interface EventSink {
    void deliver(EventItem item);
}

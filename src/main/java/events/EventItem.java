/*
 * Wraps a single event object for delivery to an EventSink.
 */
package events;

public final class EventItem {
    public final Object event;

    public EventItem(Object event) {
        this.event = event;
    }
}

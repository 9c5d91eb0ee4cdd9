/*
 * Delivers one queued PendingPost to its subscriber.
 */
package eventbus;

public interface PostInvoker {
    void invokeSubscriber(PendingPost post);
}

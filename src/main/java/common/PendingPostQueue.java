/*
 * Keeps a first-in first-out queue of PendingPost events, linked through their next fields; both
 * methods are synchronized.
 */
package common;

import eventbus.PendingPost;

public final class PendingPostQueue {
    /** The role this queue was built for. */
    public final int kind;
    /**
     * head and tail are both null exactly when the queue is empty, which is why poll resets tail
     * when it takes the last post.
     */
    private PendingPost head;
    private PendingPost tail;

    public PendingPostQueue(int kind) {
        this.kind = kind;
    }

    public synchronized void enqueue(PendingPost post) {
        if (tail != null) {
            tail.next = post;
        } else {
            head = post;
        }
        tail = post;
    }

    public synchronized PendingPost poll() {
        PendingPost post = head;
        if (post != null) {
            head = post.next;
            if (head == null) {
                tail = null;
            }
        }
        return post;
    }
}

/*
 * Declares an empty abstract Runnable base with no behaviour.
 */
package app.tasks;

public abstract class InterruptibleTask implements Runnable {
}

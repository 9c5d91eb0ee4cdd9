/*
 * Marks a future as cancelled when stored as its value.
 */
package futures;

public final class CancelledState {
}

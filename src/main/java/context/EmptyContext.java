/*
 * Supplies one shared, stateless context object for dispatch calls.
 */
package context;

public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}

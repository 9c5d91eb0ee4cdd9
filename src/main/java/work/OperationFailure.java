/*
 * A failed operation state carrying its throwable.
 */
package work;

public final class OperationFailure extends OperationStates {
    public final Throwable throwable;

    public OperationFailure(Throwable throwable) {
        this.throwable = throwable;
    }
}

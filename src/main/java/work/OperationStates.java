/*
 * The base of operation states, with one shared SUCCESS instance.
 */
package work;

public class OperationStates {
    public static final OperationStates SUCCESS = new OperationStates();
}

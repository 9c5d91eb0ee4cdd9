/*
 * Accepts a single value of any type.
 */
package function;

public interface ValueConsumer {
    void accept(Object value);
}

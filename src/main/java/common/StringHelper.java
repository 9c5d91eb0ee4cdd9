/*
 * Builds a text form such as Name{a, b} from a chain of ValueNode entries; the chain starts after
 * a fixed head node, and capacity sizes the builder.
 */
package common;

import text.ValueNode;

public final class StringHelper {
    public final String className;
    public final int capacity;
    /**
     * A sentinel whose own value is never printed, so an empty chain prints Name{}.
     */
    public final ValueNode head = new ValueNode(0);
    public ValueNode tail = head;

    public StringHelper(String className, int capacity) {
        this.className = className;
        this.capacity = capacity;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(capacity).append(className).append('{');
        String separator = "";
        for (ValueNode node = head.next; node != null; node = node.next) {
            builder.append(separator).append(node.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}

/*
 * One link of a singly linked chain of values, tagged with a kind.
 */
package text;

public final class ValueNode {
    /** The kind of entry; 0 is a plain value. */
    public final int kind;
    public Object value;
    public ValueNode next;

    public ValueNode(int kind) {
        this.kind = kind;
    }
}

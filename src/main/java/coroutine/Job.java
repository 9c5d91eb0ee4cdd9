/*
 * Wraps a block as a Runnable so it can be dispatched and returned.
 */
package coroutine;

public final class Job implements Runnable {
    public final Runnable block;

    public Job(Runnable block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.run();
    }
}

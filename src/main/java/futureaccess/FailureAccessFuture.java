/*
 * An empty abstract Future base that BaseFuture builds on.
 */
package futureaccess;

import java.util.concurrent.Future;

public abstract class FailureAccessFuture implements Future {
}

/*
 * Holds the callback that a typeface request reports to.
 */
package fontload;

import font.TypefaceCallback;

public final class TypefaceRequest {
    public final TypefaceCallback callback;

    public TypefaceRequest(TypefaceCallback callback) {
        this.callback = callback;
    }
}

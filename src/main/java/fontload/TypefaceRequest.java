package fontload;

import font.TypefaceCallback;

public final class TypefaceRequest {
    public final Object callback;

    public TypefaceRequest(TypefaceCallback callback) {
        this.callback = callback;
    }
}

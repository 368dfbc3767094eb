/*
 * Looks up a string resource on one context and shows it as a toast on another; a null lookup
 * throws NullPointerException naming expression instead of showing anything.
 */
package app.media;

import android.content.Context;

/** Shows a string resource as a toast; the expression names the lookup when it gives nothing. */
public final class ResourceToast {
    private ResourceToast() {
    }

    public static void show(Context context, int resId, String expression, Context target) {
        String message = context.getString(resId);
        if (message == null) throw new NullPointerException(expression + " must not be null");
        AppUtils.INSTANCE.showToast(target, message);
    }
}

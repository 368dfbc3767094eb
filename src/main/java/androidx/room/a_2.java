package androidx.room;

import android.content.Context;

import app.media.AppUtils;

/** Shows a string resource as a toast; the expression names the lookup when it gives nothing. */
public final class a_2 {
    private a_2() {
    }

    public static void q(Context context, int resId, String expression, Context target) {
        String message = context.getString(resId);
        if (message == null) throw new NullPointerException(expression + " must not be null");
        AppUtils.INSTANCE.showToast(target, message);
    }
}

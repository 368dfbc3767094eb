/*
 * Static helpers that each wrap one platform call: getting the system hand pointer icon,
 * completing a future with a Graph response, and attaching a consumer to a future.
 */
package androidx.work.impl.constraints.trackers;

import android.content.Context;
import android.view.PointerIcon;

import com.facebook.GraphResponse;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class a_2 {
    public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static void completeFuture(CompletableFuture completableFuture, GraphResponse graphResponse) {
        completableFuture.complete(graphResponse);
    }

    public static void acceptFuture(CompletableFuture completableFuture, Consumer consumer) {
        // The consumer runs only if the future completes normally; on exceptional completion it is
        // skipped.
        completableFuture.thenAccept(consumer);
    }
}

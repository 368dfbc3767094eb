/*
 * Logs under the tag StoreFlow that a store task finished and whether it succeeded; kind only
 * labels the log line and changes no behavior.
 */
package app.main.tasks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Completion of a store flow; kind 8 is the in-app review, which needs nothing more. */
public final class StoreFlowListener implements OnCompleteListener<Void> {
    private final int kind;

    public StoreFlowListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("StoreFlow", "flow " + kind + " complete: " + task.isSuccessful());
    }
}

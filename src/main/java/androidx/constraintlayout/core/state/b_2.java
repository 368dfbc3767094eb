package androidx.constraintlayout.core.state;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Completion of a store flow; kind 8 is the in-app review, which needs nothing more. */
public final class b_2 implements OnCompleteListener<Void> {
    private final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("StoreFlow", "flow " + kind + " complete: " + task.isSuccessful());
    }
}

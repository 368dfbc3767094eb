/*
 * Binds the dialog_paint_filters layout: inflate creates it without a parent and the constructor
 * looks up six views by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** Views of dialog_paint_filters: progress (loader or native ad), result message, close. */
public final class DialogPaintFiltersBinding implements ViewBinding {
    @NonNull private final View rootView;
    @Nullable public final View progressView;
    @Nullable public final View resultView;
    @Nullable public final TextView messageText;
    @Nullable public final ViewGroup adContainer;
    @Nullable public final View loadingView;
    @Nullable public final View closeButton;

    private DialogPaintFiltersBinding(@NonNull View rootView) {
        this.rootView = rootView;
        progressView = rootView.findViewById(R.id.progressView);
        resultView = rootView.findViewById(R.id.resultView);
        messageText = rootView.findViewById(R.id.messageText);
        adContainer = rootView.findViewById(R.id.adContainer);
        loadingView = rootView.findViewById(R.id.loadingView);
        closeButton = rootView.findViewById(R.id.closeButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPaintFiltersBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params, so
        // whatever shows the root decides its size.
        return new DialogPaintFiltersBinding(inflater.inflate(R.layout.dialog_paint_filters, null, false));
    }
}

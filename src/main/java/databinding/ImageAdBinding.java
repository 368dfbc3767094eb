/*
 * Inflates the image_ad layout and exposes its native ad views. inflate builds the tree, casts the
 * root to NativeAdView and hands it to the private constructor. The constructor finds the media,
 * headline, call-to-action and icon views by id and publishes the last three under two names each.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/** A native ad row of the feeds (image_ad.xml); the all-posts feed uses the second names. */
public final class ImageAdBinding implements ViewBinding {
    @NonNull public final NativeAdView nativeAdView;
    @NonNull public final MediaView mediaView;
    @NonNull public final TextView textViewHeadline, headlineView;
    @NonNull public final TextView textViewCallToAction, callToActionView;
    @NonNull public final ImageView imageViewIcon, iconView;

    private ImageAdBinding(@NonNull NativeAdView rootView) {
        nativeAdView = rootView;
        mediaView = rootView.findViewById(R.id.mediaView);
        // Chained assignment gives both names the same view object, so a change made through
        // headlineView shows under textViewHeadline too. The next two lines alias the same way.
        headlineView = textViewHeadline = rootView.findViewById(R.id.textViewHeadline);
        callToActionView = textViewCallToAction = rootView.findViewById(R.id.textViewCallToAction);
        iconView = imageViewIcon = rootView.findViewById(R.id.imageViewIcon);
    }

    @Override
    @NonNull
    public NativeAdView getRoot() {
        return nativeAdView;
    }

    @NonNull
    public static ImageAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters, and attaching is done by hand, so parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.image_ad, parent, false);
        if (attachToParent) parent.addView(root);
        return new ImageAdBinding((NativeAdView) root);
    }
}

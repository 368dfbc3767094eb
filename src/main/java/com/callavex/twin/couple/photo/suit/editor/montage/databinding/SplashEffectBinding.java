/*
 * Holds one reference to each view of the splash effect screen, so the code driving that screen
 * reaches the brushes, seek bars, tool buttons and next card without looking views up again. The
 * constructor only stores what it is given and does no lookup or check of its own. Whoever builds
 * the binding must therefore pass views from one and the same inflated layout. getRoot hands back
 * the ConstraintLayout that contains them all, which is what the screen shows as its view. Every
 * field is final, so a binding stays tied to one inflation, and a new inflation needs a new
 * binding.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect.SplashBrushView;
import com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect.SplashView;
import com.google.android.material.card.MaterialCardView;

/** Views of fragment_splash_effect; SplashEffectFragment looks them up and builds this. */
public final class SplashEffectBinding implements ViewBinding {
    /**
     * Private, unlike the other views, because the ViewBinding contract exposes the root only
     * through getRoot.
     */
    @NonNull private final ConstraintLayout rootView;
    /**
     * Two custom views from the splash effect package; what they draw and how they take touches is
     * defined in their own classes, not here.
     */
    @NonNull public final SplashBrushView brushView;
    @NonNull public final MaterialCardView cardViewNext;
    /**
     * The image, layout and text fields come in sets that share a suffix (Back, Color, Fit, Gray,
     * Manual, Reset, Zoom); the layout file decides which view sits where, and these fields only
     * mirror it.
     */
    @NonNull public final ImageView imageViewBack;
    @NonNull public final ImageView imageViewColor;
    @NonNull public final ImageView imageViewFit;
    @NonNull public final ImageView imageViewGray;
    @NonNull public final ImageView imageViewManual;
    @NonNull public final ImageView imageViewReset;
    @NonNull public final ImageView imageViewZoom;
    @NonNull public final LinearLayout linearBack;
    @NonNull public final LinearLayout linearColor;
    @NonNull public final LinearLayout linearFit;
    @NonNull public final LinearLayout linearGray;
    @NonNull public final LinearLayout linearManual;
    @NonNull public final LinearLayout linearReset;
    /**
     * The one container with no image or text field of the same suffix.
     */
    @NonNull public final LinearLayout linearSeekBar;
    @NonNull public final LinearLayout linearZoom;
    /**
     * Ranges and starting progress of both seek bars come from the layout, not from this class.
     */
    @NonNull public final AppCompatSeekBar seekBarOpacity;
    @NonNull public final AppCompatSeekBar seekBarSize;
    @NonNull public final SplashView splashView;
    @NonNull public final TextView textViewBack;
    @NonNull public final TextView textViewColor;
    @NonNull public final TextView textViewFit;
    @NonNull public final TextView textViewGray;
    @NonNull public final TextView textViewManual;
    @NonNull public final TextView textViewReset;
    @NonNull public final TextView textViewZoom;

    public SplashEffectBinding(@NonNull ConstraintLayout rootView,
            @NonNull SplashBrushView brushView,
            @NonNull MaterialCardView cardViewNext,
            @NonNull ImageView imageViewBack,
            @NonNull ImageView imageViewColor,
            @NonNull ImageView imageViewFit,
            @NonNull ImageView imageViewGray,
            @NonNull ImageView imageViewManual,
            @NonNull ImageView imageViewReset,
            @NonNull ImageView imageViewZoom,
            @NonNull LinearLayout linearBack,
            @NonNull LinearLayout linearColor,
            @NonNull LinearLayout linearFit,
            @NonNull LinearLayout linearGray,
            @NonNull LinearLayout linearManual,
            @NonNull LinearLayout linearReset,
            @NonNull LinearLayout linearSeekBar,
            @NonNull LinearLayout linearZoom,
            @NonNull AppCompatSeekBar seekBarOpacity,
            @NonNull AppCompatSeekBar seekBarSize,
            @NonNull SplashView splashView,
            @NonNull TextView textViewBack,
            @NonNull TextView textViewColor,
            @NonNull TextView textViewFit,
            @NonNull TextView textViewGray,
            @NonNull TextView textViewManual,
            @NonNull TextView textViewReset,
            @NonNull TextView textViewZoom) {
        this.rootView = rootView;
        this.brushView = brushView;
        this.cardViewNext = cardViewNext;
        this.imageViewBack = imageViewBack;
        this.imageViewColor = imageViewColor;
        this.imageViewFit = imageViewFit;
        this.imageViewGray = imageViewGray;
        this.imageViewManual = imageViewManual;
        this.imageViewReset = imageViewReset;
        this.imageViewZoom = imageViewZoom;
        this.linearBack = linearBack;
        this.linearColor = linearColor;
        this.linearFit = linearFit;
        this.linearGray = linearGray;
        this.linearManual = linearManual;
        this.linearReset = linearReset;
        this.linearSeekBar = linearSeekBar;
        this.linearZoom = linearZoom;
        this.seekBarOpacity = seekBarOpacity;
        this.seekBarSize = seekBarSize;
        this.splashView = splashView;
        this.textViewBack = textViewBack;
        this.textViewColor = textViewColor;
        this.textViewFit = textViewFit;
        this.textViewGray = textViewGray;
        this.textViewManual = textViewManual;
        this.textViewReset = textViewReset;
        this.textViewZoom = textViewZoom;
    }

    /**
     * The ViewBinding method the hosting screen calls for the view it displays; the root never
     * changes after construction.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

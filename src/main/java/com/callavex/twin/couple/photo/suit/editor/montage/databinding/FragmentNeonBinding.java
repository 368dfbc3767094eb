/*
 * Keeps the neon screen's views: an editor surface, undo and redo, back and next controls, and the
 * opacity and size seek bars. It only stores what its constructor gets, so the caller does every
 * lookup.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView;
import com.google.android.material.card.MaterialCardView;

/** Views of fragment_neon; NeonFragment looks them up and builds this. */
public final class FragmentNeonBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final LinearLayout linearBack;
    @NonNull public final LinearLayout linearContainer;
    @NonNull public final LinearLayout linearNeonBrush;
    @NonNull public final LinearLayout linearRedo;
    @NonNull public final LinearLayout linearSeekBrush;
    @NonNull public final LinearLayout linearUndo;
    @NonNull public final PhotoEditorView photoEditorView;
    @NonNull public final AppCompatSeekBar seekBarOpacity;
    @NonNull public final AppCompatSeekBar seekBarSize;

    /**
     * Six LinearLayouts sit together in the parameters and two AppCompatSeekBars follow; swapping
     * two of the same type compiles and wires the wrong view, so keep the order of the fields.
     */
    public FragmentNeonBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewNext,
            @NonNull LinearLayout linearBack, @NonNull LinearLayout linearContainer,
            @NonNull LinearLayout linearNeonBrush, @NonNull LinearLayout linearRedo,
            @NonNull LinearLayout linearSeekBrush, @NonNull LinearLayout linearUndo,
            @NonNull PhotoEditorView photoEditorView, @NonNull AppCompatSeekBar seekBarOpacity,
            @NonNull AppCompatSeekBar seekBarSize) {
        // @NonNull is checked only by lint, so a null argument is stored and fails only when the
        // field is used.
        this.rootView = rootView;
        this.cardViewNext = cardViewNext;
        this.linearBack = linearBack;
        this.linearContainer = linearContainer;
        this.linearNeonBrush = linearNeonBrush;
        this.linearRedo = linearRedo;
        this.linearSeekBrush = linearSeekBrush;
        this.linearUndo = linearUndo;
        this.photoEditorView = photoEditorView;
        this.seekBarOpacity = seekBarOpacity;
        this.seekBarSize = seekBarSize;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the concrete ConstraintLayout, narrowing ViewBinding's View return type.
        return rootView;
    }
}

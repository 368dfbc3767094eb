/*
 * Holds the magic-brush screen's views for the fragment. Sixteen views come in through the
 * constructor, found by the caller. relativeHeader and linearBottom are then resolved by id from
 * the root inside the constructor, so the root tree must already contain them when the binding is
 * built. All fields are final, and getRoot returns the ConstraintLayout.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;
import com.callavex.twin.couple.photo.suit.editor.montage.utils.alveVex.DrawView;
import com.google.android.material.card.MaterialCardView;

/** Views of fragment_magic_brush; AlveVexFragment looks them up and builds this. */
public final class MagicBrushBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewEraser;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final DrawView drawView;
    @NonNull public final AppCompatSeekBar eraserSeek;
    @NonNull public final ImageView imageViewEraser;
    @NonNull public final ImageView imageViewMain;
    @NonNull public final LinearLayout linearBack;
    @NonNull public final LinearLayout linearEraser;
    @NonNull public final LinearLayout linearReset;
    @NonNull public final LinearLayout linearSeekBrush;
    /**
     * penSeek and seekPen are both plain SeekBar fields, each bound to its own constructor
     * argument. eraserSeek is an AppCompatSeekBar, which extends SeekBar.
     */
    @NonNull public final SeekBar penSeek;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final RelativeLayout relativeMain;
    @NonNull public final SeekBar seekPen;
    @NonNull public final TextView textViewEraser;
    /** The header and bottom rows, hidden while the picture is rendered. */
    @NonNull public final RelativeLayout relativeHeader;
    @NonNull public final LinearLayout linearBottom;

    /**
     * Same-type parameters sit close together: two MaterialCardViews, two ImageViews, four
     * LinearLayouts and two SeekBars. Swapped arguments still compile, so passing seekPen in
     * penSeek's slot would silently cross the two fields. Callers must keep this order.
     */
    public MagicBrushBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewEraser,
            @NonNull MaterialCardView cardViewNext, @NonNull DrawView drawView, @NonNull AppCompatSeekBar eraserSeek,
            @NonNull ImageView imageViewEraser, @NonNull ImageView imageViewMain, @NonNull LinearLayout linearBack,
            @NonNull LinearLayout linearEraser, @NonNull LinearLayout linearReset, @NonNull LinearLayout linearSeekBrush,
            @NonNull SeekBar penSeek, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeMain,
            @NonNull SeekBar seekPen, @NonNull TextView textViewEraser) {
        this.rootView = rootView;
        this.cardViewEraser = cardViewEraser;
        this.cardViewNext = cardViewNext;
        this.drawView = drawView;
        this.eraserSeek = eraserSeek;
        this.imageViewEraser = imageViewEraser;
        this.imageViewMain = imageViewMain;
        this.linearBack = linearBack;
        this.linearEraser = linearEraser;
        this.linearReset = linearReset;
        this.linearSeekBrush = linearSeekBrush;
        this.penSeek = penSeek;
        this.recyclerView = recyclerView;
        this.relativeMain = relativeMain;
        this.seekPen = seekPen;
        this.textViewEraser = textViewEraser;
        // These lookups run after the arguments are stored and search rootView and its
        // descendants. They fill the only fields the caller does not supply.
        this.relativeHeader = rootView.findViewById(R.id.relativeHeader);
        this.linearBottom = rootView.findViewById(R.id.linearBottom);
    }

    /**
     * Narrowed to ConstraintLayout from ViewBinding's View type.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

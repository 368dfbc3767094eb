/*
 * Keeps the report dialog's nine views as final fields. The caller finds each view and passes it
 * in; the constructor only stores them, and getRoot returns the ScrollView root.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The report dialog (dialog_report.xml), built by the all-posts adapter from its looked-up views. */
public final class ReportDialogBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final Button buttonReport;
    @NonNull public final EditText reasonInput;
    @NonNull public final ImageView imageViewClose;
    @NonNull public final LinearLayout reasonLayout;
    @NonNull public final RadioGroup radioGroup;
    @NonNull public final RadioButton radioOther;
    @NonNull public final TextView textViewMessage;
    @NonNull public final TextView textViewTitle;

    /**
     * Neighbours of the same type, such as textViewMessage and textViewTitle (both TextView), can
     * be swapped at the call site without a compile error. The argument order must follow this
     * list.
     */
    public ReportDialogBinding(@NonNull ScrollView rootView, @NonNull Button buttonReport, @NonNull EditText reasonInput,
                               @NonNull ImageView imageViewClose, @NonNull LinearLayout reasonLayout, @NonNull RadioGroup radioGroup,
                               @NonNull RadioButton radioOther, @NonNull TextView textViewMessage, @NonNull TextView textViewTitle) {
        this.rootView = rootView;
        this.buttonReport = buttonReport;
        this.reasonInput = reasonInput;
        this.imageViewClose = imageViewClose;
        this.reasonLayout = reasonLayout;
        this.radioGroup = radioGroup;
        this.radioOther = radioOther;
        this.textViewMessage = textViewMessage;
        this.textViewTitle = textViewTitle;
    }

    /**
     * The declared return type is View, not ScrollView, so callers that need scrolling methods
     * must cast the result.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

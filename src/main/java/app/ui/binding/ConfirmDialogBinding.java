/*
 * Gives typed access to the views of the confirm_dialog layout. inflate builds the view tree from
 * R.layout.confirm_dialog, may add it to a parent, and passes the root to bind. bind finds seven
 * descendants by id in order and builds the binding only when all of them are present; otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.toeic.enword.cn.R;

public final class ConfirmDialogBinding
implements ViewBinding {
    private final LinearLayout root;
    public final Button positiveButton;
    public final Button negativeButton;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    public final EditText input;
    /**
     * Filled from R.id.toolbar, and messageText from R.id.second_label.
     */
    public final RelativeLayout bottomLayout;
    public final TextView messageText;

    private ConfirmDialogBinding(LinearLayout linearLayout, Button button, Button button2, RelativeLayout relativeLayout, LinearLayout linearLayout2, EditText editText, RelativeLayout relativeLayout2, TextView textView) {
        this.root = linearLayout;
        this.positiveButton = button;
        this.negativeButton = button2;
        this.topLayout = relativeLayout;
        this.contentLayout = linearLayout2;
        this.input = editText;
        this.bottomLayout = relativeLayout2;
        this.messageText = textView;
    }

    /**
     * n tracks the id being looked up, so if R.id.content_layout is missing the message names it
     * even though the three earlier ids were found. The root is cast to LinearLayout only at the
     * final return.
     */
    public static ConfirmDialogBinding bind(View view) {
        int n = R.id.positive_button;
        Button button = ViewBindings.findChildViewById(view, R.id.positive_button);
        if (button != null) {
            n = R.id.negative_button;
            Button button2 = ViewBindings.findChildViewById(view, R.id.negative_button);
            if (button2 != null) {
                n = R.id.top_layout;
                RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.top_layout);
                if (relativeLayout != null) {
                    n = R.id.content_layout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.content_layout);
                    if (linearLayout != null) {
                        n = R.id.input;
                        EditText editText = ViewBindings.findChildViewById(view, R.id.input);
                        if (editText != null) {
                            n = R.id.toolbar;
                            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (relativeLayout2 != null) {
                                n = R.id.second_label;
                                TextView textView = ViewBindings.findChildViewById(view, R.id.second_label);
                                if (textView != null) {
                                    // Reached only when all seven lookups returned non-null.
                                    return new ConfirmDialogBinding((LinearLayout)view, button, button2, relativeLayout, linearLayout, editText, relativeLayout2, textView);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static ConfirmDialogBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means no layout params are generated for the root from its layout_
        // attributes.
        return ConfirmDialogBinding.inflate(layoutInflater, null, false);
    }

    /**
     * The view is inflated with attachToRoot false and added by hand when bl is true, before bind
     * runs, so a bind failure leaves it attached; bl true needs a non-null viewGroup.
     */
    public static ConfirmDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.confirm_dialog, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return ConfirmDialogBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

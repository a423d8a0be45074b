/*
 * Gives typed access to the views of the edit_dialog layout, including a nested ToolbarBinding
 * built from the descendant with id R.id.toolbar_binding. inflate builds the tree from
 * R.layout.edit_dialog, may add it to a parent, and hands the root to bind. bind looks up each id
 * in order and throws a NullPointerException naming the first missing one.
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

public final class EditDialogBinding
implements ViewBinding {
    private final LinearLayout root;
    /**
     * Filled from R.id.negative_button.
     */
    public final Button button;
    public final RelativeLayout topLayout;
    public final RelativeLayout bottomLayout;
    public final LinearLayout contentLayout;
    public final EditText firstInput;
    public final EditText secondInput;
    /**
     * The result of ToolbarBinding.bind on the view under R.id.toolbar_binding, so that part of
     * the tree is reached through its own binding.
     */
    public final ToolbarBinding includedBinding;
    public final TextView titleText;

    private EditDialogBinding(LinearLayout linearLayout, Button button, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, LinearLayout linearLayout2, EditText editText, EditText editText2, ToolbarBinding toolbarBinding, TextView textView) {
        this.root = linearLayout;
        this.button = button;
        this.topLayout = relativeLayout;
        this.bottomLayout = relativeLayout2;
        this.contentLayout = linearLayout2;
        this.firstInput = editText;
        this.secondInput = editText2;
        this.includedBinding = toolbarBinding;
        this.titleText = textView;
    }

    /**
     * Looks up eight descendants in order, each inside the previous null check, and casts the root
     * to LinearLayout only at the final return.
     */
    public static EditDialogBinding bind(View view) {
        int n = R.id.negative_button;
        Button button = ViewBindings.findChildViewById(view, R.id.negative_button);
        if (button != null) {
            n = R.id.top_layout;
            RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.top_layout);
            if (relativeLayout != null) {
                n = R.id.bottom_layout;
                RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.bottom_layout);
                if (relativeLayout2 != null) {
                    n = R.id.content_layout;
                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.content_layout);
                    if (linearLayout2 != null) {
                        n = R.id.first_input;
                        EditText editText = ViewBindings.findChildViewById(view, R.id.first_input);
                        if (editText != null) {
                            n = R.id.second_input;
                            EditText editText2 = ViewBindings.findChildViewById(view, R.id.second_input);
                            if (editText2 != null) {
                                n = R.id.toolbar_binding;
                                // Looked up as a plain View because it is handed to
                                // ToolbarBinding.bind rather than stored directly.
                                View view2 = ViewBindings.findChildViewById(view, R.id.toolbar_binding);
                                if (view2 != null) {
                                    // Runs before n moves to R.id.edit_title, and any exception
                                    // thrown by ToolbarBinding.bind propagates out of this method
                                    // unchanged instead of reaching the message below.
                                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(view2);
                                    n = R.id.edit_title;
                                    TextView textView = ViewBindings.findChildViewById(view, R.id.edit_title);
                                    if (textView != null) {
                                        return new EditDialogBinding((LinearLayout)view, button, relativeLayout, relativeLayout2, linearLayout2, editText, editText2, toolbarBinding, textView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // n still holds the id whose lookup returned null; for example, a missing
        // R.id.second_input puts its full resource name here.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static EditDialogBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null parent, so no layout params are generated for the root.
        return EditDialogBinding.inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, then adds the view itself when bl is true, before binding;
     * bl true requires a non-null viewGroup or addView throws NullPointerException.
     */
    public static EditDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.edit_dialog, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return EditDialogBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

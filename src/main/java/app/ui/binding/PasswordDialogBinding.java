/*
 * Gives typed access to the views of the password_dialog layout. inflate builds the tree from
 * R.layout.password_dialog, may add it to a parent, and passes the root to bind. bind finds nine
 * descendants by id in order and only then builds the binding; the first missing id aborts with a
 * NullPointerException that names it.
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

public final class PasswordDialogBinding
implements ViewBinding {
    private final LinearLayout root;
    /**
     * Filled from R.id.password_first_button, and secondButton from R.id.positive_button.
     */
    public final Button firstButton;
    public final Button secondButton;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    /**
     * The three inputs come from R.id.second_input_panel, R.id.third_input and
     * R.id.third_input_password, in that order; the field order, not the id names, gives the
     * mapping.
     */
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    /**
     * Filled from R.id.toolbar, and messageText from R.id.second_label.
     */
    public final RelativeLayout bottomLayout;
    public final TextView messageText;

    /**
     * Private; the argument order must match the call in bind, since neighbouring parameters share
     * types and a swap would still compile.
     */
    private PasswordDialogBinding(LinearLayout linearLayout, Button button, Button button2, RelativeLayout relativeLayout, LinearLayout linearLayout2, EditText editText, EditText editText2, EditText editText3, RelativeLayout relativeLayout2, TextView textView) {
        this.root = linearLayout;
        this.firstButton = button;
        this.secondButton = button2;
        this.topLayout = relativeLayout;
        this.contentLayout = linearLayout2;
        this.firstInput = editText;
        this.secondInput = editText2;
        this.thirdInput = editText3;
        this.bottomLayout = relativeLayout2;
        this.messageText = textView;
    }

    /**
     * n is reassigned before each lookup, so if R.id.third_input_password is missing after the
     * first six succeed, the message names that id. A view of the wrong class throws
     * ClassCastException at its assignment instead.
     */
    public static PasswordDialogBinding bind(View view) {
        int n = R.id.password_first_button;
        Button button = ViewBindings.findChildViewById(view, R.id.password_first_button);
        if (button != null) {
            n = R.id.positive_button;
            Button button2 = ViewBindings.findChildViewById(view, R.id.positive_button);
            if (button2 != null) {
                n = R.id.top_layout;
                RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.top_layout);
                if (relativeLayout != null) {
                    n = R.id.content_layout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.content_layout);
                    if (linearLayout != null) {
                        n = R.id.second_input_panel;
                        EditText editText = ViewBindings.findChildViewById(view, R.id.second_input_panel);
                        if (editText != null) {
                            n = R.id.third_input;
                            EditText editText2 = ViewBindings.findChildViewById(view, R.id.third_input);
                            if (editText2 != null) {
                                n = R.id.third_input_password;
                                EditText editText3 = ViewBindings.findChildViewById(view, R.id.third_input_password);
                                if (editText3 != null) {
                                    n = R.id.toolbar;
                                    RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.toolbar);
                                    if (relativeLayout2 != null) {
                                        n = R.id.second_label;
                                        TextView textView = ViewBindings.findChildViewById(view, R.id.second_label);
                                        if (textView != null) {
                                            // Reached only after all nine lookups returned
                                            // non-null; the root is cast to LinearLayout here.
                                            return new PasswordDialogBinding((LinearLayout)view, button, button2, relativeLayout, linearLayout, editText, editText2, editText3, relativeLayout2, textView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the id in n.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static PasswordDialogBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so no layout params are generated for the root.
        return PasswordDialogBinding.inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the view by hand when bl is true, before bind, so
     * a bind failure leaves it attached; bl true with a null viewGroup throws
     * NullPointerException.
     */
    public static PasswordDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.password_dialog, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return PasswordDialogBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

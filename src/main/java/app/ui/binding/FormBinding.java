/*
 * Gives typed access to the views of the form layout. inflate builds the tree from R.layout.form,
 * may add it to a parent, and passes the root to bind. bind looks up twelve descendants by id in a
 * fixed order and constructs the binding only when all of them are found. The first missing id is
 * reported in a NullPointerException, and the root must be a LinearLayout.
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

import com.ko.android.common.button.IconTextButton;
import com.ko.toeic.enword.cn.R;

public final class FormBinding
implements ViewBinding {
    private final LinearLayout root;
    public final IconTextButton btnAgree;
    public final TextView titleText;
    /**
     * Filled from R.id.positive_button, and secondButton from R.id.fourth_button.
     */
    public final Button firstButton;
    public final Button secondButton;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    /**
     * The four inputs come from R.id.input, R.id.second_input_panel, R.id.third_input and
     * R.id.fourth_input, in that order.
     */
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    /**
     * Filled from R.id.toolbar, and footerText from R.id.second_label.
     */
    public final RelativeLayout bottomLayout;
    public final TextView footerText;

    /**
     * Private, so instances come only from bind, which passes every argument non-null.
     */
    private FormBinding(LinearLayout linearLayout, IconTextButton iconTextButton, TextView textView, Button button, Button button2, RelativeLayout relativeLayout, LinearLayout linearLayout2, EditText editText, EditText editText2, EditText editText3, EditText editText4, RelativeLayout relativeLayout2, TextView textView2) {
        this.root = linearLayout;
        this.btnAgree = iconTextButton;
        this.titleText = textView;
        this.firstButton = button;
        this.secondButton = button2;
        this.topLayout = relativeLayout;
        this.contentLayout = linearLayout2;
        this.firstInput = editText;
        this.secondInput = editText2;
        this.thirdInput = editText3;
        this.fourthInput = editText4;
        this.bottomLayout = relativeLayout2;
        this.footerText = textView2;
    }

    /**
     * Each lookup sits inside the previous one's null check, so later ids are never searched once
     * one is missing. n is set before each lookup: if the first nine succeed and R.id.fourth_input
     * is missing, n equals R.id.fourth_input at the throw.
     */
    public static FormBinding bind(View view) {
        int n = R.id.btn_agree;
        // A view of another class under an id throws ClassCastException at the assignment instead
        // of reaching the null check.
        IconTextButton iconTextButton = ViewBindings.findChildViewById(view, R.id.btn_agree);
        if (iconTextButton != null) {
            n = R.id.form_title;
            TextView textView = ViewBindings.findChildViewById(view, R.id.form_title);
            if (textView != null) {
                n = R.id.positive_button;
                Button button = ViewBindings.findChildViewById(view, R.id.positive_button);
                if (button != null) {
                    n = R.id.fourth_button;
                    Button button2 = ViewBindings.findChildViewById(view, R.id.fourth_button);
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
                                    n = R.id.second_input_panel;
                                    EditText editText2 = ViewBindings.findChildViewById(view, R.id.second_input_panel);
                                    if (editText2 != null) {
                                        n = R.id.third_input;
                                        EditText editText3 = ViewBindings.findChildViewById(view, R.id.third_input);
                                        if (editText3 != null) {
                                            n = R.id.fourth_input;
                                            EditText editText4 = ViewBindings.findChildViewById(view, R.id.fourth_input);
                                            if (editText4 != null) {
                                                n = R.id.toolbar;
                                                RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.toolbar);
                                                if (relativeLayout2 != null) {
                                                    n = R.id.second_label;
                                                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.second_label);
                                                    if (textView2 != null) {
                                                        // The cast of view to LinearLayout happens only
                                                        // here, after all twelve lookups have succeeded.
                                                        return new FormBinding((LinearLayout)view, iconTextButton, textView, button, button2, relativeLayout, linearLayout, editText, editText2, editText3, editText4, relativeLayout2, textView2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id left in n into its full package:type/entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static FormBinding inflate(LayoutInflater layoutInflater) {
        // Uses a null parent, so no layout params are generated for the root from its layout_
        // attributes.
        return FormBinding.inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is always false here, and the view is added by hand when bl is true, before
     * bind, so a bind failure still leaves it in viewGroup. bl true with a null viewGroup throws
     * NullPointerException.
     */
    public static FormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.form, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return FormBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

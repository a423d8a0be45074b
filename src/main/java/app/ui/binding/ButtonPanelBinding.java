/*
 * Gives typed access to the views of the button_panel layout. Either inflate overload builds the
 * view tree from R.layout.button_panel, may add it to a parent, and passes the root to bind. bind
 * looks up seventeen descendants by id, one after another, and hands them to the private
 * constructor, so a binding exists only once every required view has been found. The first missing
 * view stops the lookup with a NullPointerException that names its id. getRoot returns the
 * inflated root, which bind expects to be a LinearLayout.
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

public final class ButtonPanelBinding
implements ViewBinding {
    /**
     * The view passed to bind and returned by getRoot; the other fields are its descendants.
     */
    private final LinearLayout root;
    public final IconTextButton btnAgree;
    /**
     * Holds the view found under R.id.second_button, while secondButton holds the one under
     * R.id.second_button_panel; field names and ids do not line up one to one, so check bind
     * before moving any of them.
     */
    public final Button firstButton;
    public final IconTextButton btnFacebook;
    public final Button secondButton;
    public final IconTextButton btnHuawei;
    public final Button thirdButton;
    public final IconTextButton btnQQ;
    public final Button fourthButton;
    public final IconTextButton btnWeixin;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    /**
     * firstInput comes from R.id.input and secondInput from R.id.second_input_panel.
     */
    public final EditText firstInput;
    public final EditText secondInput;
    public final RelativeLayout panelAgree;
    /**
     * Filled from the view with id R.id.toolbar.
     */
    public final RelativeLayout secondSectionLayout;
    public final TextView firstLabel;
    public final TextView secondLabel;

    /**
     * Only bind calls this, after every lookup has returned non-null, so none of the public fields
     * is null.
     */
    private ButtonPanelBinding(LinearLayout linearLayout, IconTextButton iconTextButton, Button button, IconTextButton iconTextButton2, Button button2, IconTextButton iconTextButton3, Button button3, IconTextButton iconTextButton4, Button button4, IconTextButton iconTextButton5, RelativeLayout relativeLayout, LinearLayout linearLayout2, EditText editText, EditText editText2, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, TextView textView, TextView textView2) {
        this.root = linearLayout;
        this.btnAgree = iconTextButton;
        this.firstButton = button;
        this.btnFacebook = iconTextButton2;
        this.secondButton = button2;
        this.btnHuawei = iconTextButton3;
        this.thirdButton = button3;
        this.btnQQ = iconTextButton4;
        this.fourthButton = button4;
        this.btnWeixin = iconTextButton5;
        this.topLayout = relativeLayout;
        this.contentLayout = linearLayout2;
        this.firstInput = editText;
        this.secondInput = editText2;
        this.panelAgree = relativeLayout2;
        this.secondSectionLayout = relativeLayout3;
        this.firstLabel = textView;
        this.secondLabel = textView2;
    }

    /**
     * Searches the descendants of view for each required id in a fixed order, with each lookup
     * nested inside the previous null check. The root itself is cast to LinearLayout only after
     * all lookups succeed, so a root of another type throws ClassCastException at that point.
     */
    public static ButtonPanelBinding bind(View view) {
        // n is reassigned just before each lookup, so when a lookup returns null it still holds
        // the failing id. For example, if R.id.btn_agree is found but R.id.second_button is not, n
        // equals R.id.second_button when control falls through to the throw.
        int n = R.id.btn_agree;
        // The result type is inferred from the variable, so a view of another class under this id
        // throws ClassCastException here instead of returning null.
        IconTextButton iconTextButton = ViewBindings.findChildViewById(view, R.id.btn_agree);
        if (iconTextButton != null) {
            n = R.id.second_button;
            Button button = ViewBindings.findChildViewById(view, R.id.second_button);
            if (button != null) {
                n = R.id.btn_facebook;
                IconTextButton iconTextButton2 = ViewBindings.findChildViewById(view, R.id.btn_facebook);
                if (iconTextButton2 != null) {
                    n = R.id.second_button_panel;
                    Button button2 = ViewBindings.findChildViewById(view, R.id.second_button_panel);
                    if (button2 != null) {
                        n = R.id.btn_huawei;
                        IconTextButton iconTextButton3 = ViewBindings.findChildViewById(view, R.id.btn_huawei);
                        if (iconTextButton3 != null) {
                            n = R.id.third_button;
                            Button button3 = ViewBindings.findChildViewById(view, R.id.third_button);
                            if (button3 != null) {
                                n = R.id.btn_qq;
                                IconTextButton iconTextButton4 = ViewBindings.findChildViewById(view, R.id.btn_qq);
                                if (iconTextButton4 != null) {
                                    n = R.id.fourth_button;
                                    Button button4 = ViewBindings.findChildViewById(view, R.id.fourth_button);
                                    if (button4 != null) {
                                        n = R.id.btn_weixin;
                                        IconTextButton iconTextButton5 = ViewBindings.findChildViewById(view, R.id.btn_weixin);
                                        if (iconTextButton5 != null) {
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
                                                            n = R.id.panel_agree;
                                                            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.panel_agree);
                                                            if (relativeLayout2 != null) {
                                                                n = R.id.toolbar;
                                                                RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(view, R.id.toolbar);
                                                                if (relativeLayout3 != null) {
                                                                    n = R.id.first_label;
                                                                    TextView textView = ViewBindings.findChildViewById(view, R.id.first_label);
                                                                    if (textView != null) {
                                                                        n = R.id.second_label;
                                                                        TextView textView2 = ViewBindings.findChildViewById(view, R.id.second_label);
                                                                        if (textView2 != null) {
                                                                            // Each lookup runs only if all earlier ones
                                                                            // succeeded, so reaching this line means all
                                                                            // seventeen views exist.
                                                                            return new ButtonPanelBinding((LinearLayout)view, iconTextButton, button, iconTextButton2, button2, iconTextButton3, button3, iconTextButton4, button4, iconTextButton5, relativeLayout, linearLayout, editText, editText2, relativeLayout2, relativeLayout3, textView, textView2);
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
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null; getResourceName yields the full
        // package:type/entry name of the id left in n.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    /**
     * Inflates without a parent, so no layout params are generated for the root from its layout_
     * attributes.
     */
    public static ButtonPanelBinding inflate(LayoutInflater layoutInflater) {
        return ButtonPanelBinding.inflate(layoutInflater, null, false);
    }

    /**
     * When viewGroup is non-null, layout params for the root are generated from it even though
     * attachToRoot is false; the view is then added only when bl is true. bl true with a null
     * viewGroup throws NullPointerException at addView.
     */
    public static ButtonPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.button_panel, viewGroup, false);
        if (bl) {
            // Added before bind runs, so a bind failure still leaves the view attached to the
            // parent.
            viewGroup.addView(view);
        }
        return ButtonPanelBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

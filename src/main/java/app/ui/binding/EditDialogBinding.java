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

/**
 * Binds the views of one inflated layout. Every field is non-null, because bind throws before
 * reaching the constructor if any lookup comes back null.
 */
public final class EditDialogBinding
implements ViewBinding {
    private final LinearLayout root;
    public final Button button;
    public final RelativeLayout topLayout;
    public final RelativeLayout bottomLayout;
    public final LinearLayout contentLayout;
    public final EditText firstInput;
    public final EditText secondInput;
    public final ToolbarBinding includedBinding;
    public final TextView titleText;

    /**
     * Private, so instances come only from bind, which guarantees non-null arguments.
     */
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

    public static EditDialogBinding bind(View view) {
        // n is set to each ID just before its lookup, so the exception reports the first absent
        // view in this order.
        int n = 2131296464;
        Button button = (Button)ViewBindings.findChildViewById(view, 2131296464);
        if (button != null) {
            n = 2131296495;
            RelativeLayout relativeLayout = (RelativeLayout)ViewBindings.findChildViewById(view, 2131296495);
            if (relativeLayout != null) {
                n = 2131296531;
                RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, 2131296531);
                if (relativeLayout2 != null) {
                    n = 2131296534;
                    LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(view, 2131296534);
                    if (linearLayout2 != null) {
                        n = 2131296601;
                        EditText editText = (EditText)ViewBindings.findChildViewById(view, 2131296601);
                        if (editText != null) {
                            n = 2131296602;
                            EditText editText2 = (EditText)ViewBindings.findChildViewById(view, 2131296602);
                            if (editText2 != null) {
                                n = 2131296856;
                                View view2 = ViewBindings.findChildViewById(view, 2131296856);
                                if (view2 != null) {
                                    // The included view is bound at once, and n keeps its ID until
                                    // the next assignment.
                                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(view2);
                                    n = 2131297132;
                                    TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131297132);
                                    if (textView != null) {
                                        // Casting the root assumes the passed view is itself a
                                        // LinearLayout.
                                        return new EditDialogBinding((LinearLayout)view, button, relativeLayout, relativeLayout2, linearLayout2, editText, editText2, toolbarBinding, textView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static EditDialogBinding inflate(LayoutInflater layoutInflater) {
        return EditDialogBinding.inflate(layoutInflater, null, false);
    }

    public static EditDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        // attachToRoot stays false so the parent only supplies layout params and inflate returns
        // the new view; attaching happens below.
        View view = layoutInflater.inflate(2131492894, viewGroup, false);
        // With bl true, a null parent throws in addView.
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

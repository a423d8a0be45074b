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
 * Binds eight views of one inflated layout; all of them are non-null after bind.
 */
public final class ConfirmDialogBinding
implements ViewBinding {
    private final LinearLayout root;
    public final Button positiveButton;
    public final Button negativeButton;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    public final EditText input;
    public final RelativeLayout bottomLayout;
    public final TextView messageText;

    /**
     * Both Button parameters share a type, so swapping them still compiles. Keep the order matched
     * to the lookups in bind.
     */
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

    public static ConfirmDialogBinding bind(View view) {
        // Each n assignment precedes its lookup, so the exception names the first absent view.
        int n = 2131296425;
        Button button = (Button)ViewBindings.findChildViewById(view, 2131296425);
        if (button != null) {
            n = 2131296464;
            Button button2 = (Button)ViewBindings.findChildViewById(view, 2131296464);
            if (button2 != null) {
                n = 2131296495;
                RelativeLayout relativeLayout = (RelativeLayout)ViewBindings.findChildViewById(view, 2131296495);
                if (relativeLayout != null) {
                    n = 2131296534;
                    LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, 2131296534);
                    if (linearLayout != null) {
                        n = 2131296603;
                        EditText editText = (EditText)ViewBindings.findChildViewById(view, 2131296603);
                        if (editText != null) {
                            n = 2131297106;
                            RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, 2131297106);
                            if (relativeLayout2 != null) {
                                n = 2131297160;
                                TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131297160);
                                if (textView != null) {
                                    // The root cast requires the passed view to be a LinearLayout.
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
        // This overload never attaches the view.
        return ConfirmDialogBinding.inflate(layoutInflater, null, false);
    }

    public static ConfirmDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        // attachToRoot false makes inflate return the new view itself, with the parent only
        // lending layout params.
        View view = layoutInflater.inflate(2131492925, viewGroup, false);
        // With bl true, a null parent throws in addView.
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

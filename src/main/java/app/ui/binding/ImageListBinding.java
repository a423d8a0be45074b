package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds nine views, including an included toolbar; all fields are non-null once bind returns.
 */
public final class ImageListBinding
implements ViewBinding {
    private final LinearLayout root;
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ToolbarBinding includedBinding;
    public final RelativeLayout bottomLayout;
    public final LinearLayout listLayout;
    public final TextView titleText;

    /**
     * Three LinearLayouts and two ImageViews share types, so the argument order must match bind's
     * call.
     */
    private ImageListBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, LinearLayout linearLayout2, ImageView imageView, ImageView imageView2, ToolbarBinding toolbarBinding, RelativeLayout relativeLayout2, LinearLayout linearLayout3, TextView textView) {
        this.root = linearLayout;
        this.topLayout = relativeLayout;
        this.contentLayout = linearLayout2;
        this.firstImage = imageView;
        this.secondImage = imageView2;
        this.includedBinding = toolbarBinding;
        this.bottomLayout = relativeLayout2;
        this.listLayout = linearLayout3;
        this.titleText = textView;
    }

    public static ImageListBinding bind(View view) {
        // n holds the ID about to be looked up, so the exception names the first absent view.
        int n = 2131296534;
        RelativeLayout relativeLayout = (RelativeLayout)ViewBindings.findChildViewById(view, 2131296534);
        if (relativeLayout != null) {
            n = 2131296554;
            LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, 2131296554);
            if (linearLayout != null) {
                n = 2131296679;
                ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, 2131296679);
                if (imageView != null) {
                    n = 2131296683;
                    ImageView imageView2 = (ImageView)ViewBindings.findChildViewById(view, 2131296683);
                    if (imageView2 != null) {
                        n = 2131296856;
                        View view2 = ViewBindings.findChildViewById(view, 2131296856);
                        if (view2 != null) {
                            // The toolbar view is bound as soon as it is found, and n is not reset
                            // for anything inside that call.
                            ToolbarBinding toolbarBinding = ToolbarBinding.bind(view2);
                            n = 2131296900;
                            RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, 2131296900);
                            if (relativeLayout2 != null) {
                                n = 2131297072;
                                LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(view, 2131297072);
                                if (linearLayout2 != null) {
                                    n = 2131297135;
                                    TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131297135);
                                    if (textView != null) {
                                        // The root cast requires the passed view to be a
                                        // LinearLayout.
                                        return new ImageListBinding((LinearLayout)view, relativeLayout, linearLayout, imageView, imageView2, toolbarBinding, relativeLayout2, linearLayout2, textView);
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

    public static ImageListBinding inflate(LayoutInflater layoutInflater) {
        return ImageListBinding.inflate(layoutInflater, null, false);
    }

    public static ImageListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        // attachToRoot false keeps the inflated view as the return value for bind, with the parent
        // only supplying layout params.
        View view = layoutInflater.inflate(2131492927, viewGroup, false);
        // With bl true, a null parent throws in addView.
        if (bl) {
            viewGroup.addView(view);
        }
        return ImageListBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

/*
 * Gives typed access to the views of the image_list layout, including a nested ToolbarBinding.
 * inflate builds the tree from R.layout.image_list, may add it to a parent, and passes the root to
 * bind. bind finds eight descendants by id in order and throws a NullPointerException naming the
 * first missing one.
 */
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

import com.ko.toeic.enword.cn.R;

public final class ImageListBinding
implements ViewBinding {
    private final LinearLayout root;
    /**
     * Filled from R.id.content_layout, which here must be a RelativeLayout; contentLayout comes
     * from R.id.image_content_layout.
     */
    public final RelativeLayout topLayout;
    public final LinearLayout contentLayout;
    public final ImageView firstImage;
    public final ImageView secondImage;
    /**
     * Built by ToolbarBinding.bind from the view under R.id.toolbar_binding.
     */
    public final ToolbarBinding includedBinding;
    /**
     * Filled from R.id.footer_layout, and titleText from R.id.screen_title.
     */
    public final RelativeLayout bottomLayout;
    public final LinearLayout listLayout;
    public final TextView titleText;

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

    /**
     * The type of each lookup comes from its variable, so if the view under R.id.content_layout is
     * not a RelativeLayout, the assignment throws ClassCastException instead of the missing-view
     * NullPointerException.
     */
    public static ImageListBinding bind(View view) {
        int n = R.id.content_layout;
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.content_layout);
        if (relativeLayout != null) {
            n = R.id.image_content_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.image_content_layout);
            if (linearLayout != null) {
                n = R.id.first_image;
                ImageView imageView = ViewBindings.findChildViewById(view, R.id.first_image);
                if (imageView != null) {
                    n = R.id.second_image;
                    ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.second_image);
                    if (imageView2 != null) {
                        n = R.id.toolbar_binding;
                        // Found as a plain View and wrapped by ToolbarBinding.bind; an exception
                        // from that call propagates unchanged, before n moves on to
                        // R.id.footer_layout.
                        View view2 = ViewBindings.findChildViewById(view, R.id.toolbar_binding);
                        if (view2 != null) {
                            ToolbarBinding toolbarBinding = ToolbarBinding.bind(view2);
                            n = R.id.footer_layout;
                            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.footer_layout);
                            if (relativeLayout2 != null) {
                                n = R.id.list_layout;
                                LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.list_layout);
                                if (linearLayout2 != null) {
                                    n = R.id.screen_title;
                                    TextView textView = ViewBindings.findChildViewById(view, R.id.screen_title);
                                    if (textView != null) {
                                        // Reached only when all eight lookups returned non-null;
                                        // the root is cast to LinearLayout here.
                                        return new ImageListBinding((LinearLayout)view, relativeLayout, linearLayout, imageView, imageView2, toolbarBinding, relativeLayout2, linearLayout2, textView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // n holds the id whose lookup failed, for example R.id.list_layout if only that view is
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static ImageListBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means no layout params are generated for the root.
        return ImageListBinding.inflate(layoutInflater, null, false);
    }

    /**
     * Adds the view to viewGroup itself when bl is true, before bind runs; bl true with a null
     * viewGroup throws NullPointerException.
     */
    public static ImageListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.image_list, viewGroup, false);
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

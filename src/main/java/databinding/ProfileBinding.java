/*
 * Connects the profile layout to code: inflate builds the view tree, and bind collects the avatar,
 * initial, name and logout views into the binding's fields. Only the logout button decides whether
 * binding succeeds. The other three are stored as found, possibly null, so callers must null-check
 * them before use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.toeic.enword.cn.R;

/**
 * Binds the profile page (layout profile). The avatar, initial and name views are optional, so a
 * layout without them still binds; the logout button is required.
 */
public final class ProfileBinding
implements ViewBinding {
    private final LinearLayout root;
    @Nullable
    public final ImageView avatarImage;
    @Nullable
    public final TextView initialText;
    @Nullable
    public final TextView nameText;
    public final Button logoutButton;

    private ProfileBinding(LinearLayout linearLayout, ImageView imageView, TextView textView, TextView textView2, Button button) {
        this.root = linearLayout;
        this.avatarImage = imageView;
        this.initialText = textView;
        this.nameText = textView2;
        this.logoutButton = button;
    }

    /**
     * The three optional lookups run unchecked and may yield null. n is set only for the logout
     * button, because it is the only ID that can appear in the error message.
     */
    public static ProfileBinding bind(View view) {
        ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.avatar_image);
        TextView textView = (TextView)ViewBindings.findChildViewById(view, R.id.initial_text);
        TextView textView2 = (TextView)ViewBindings.findChildViewById(view, R.id.name_text);
        int n = R.id.logout_button;
        Button button = (Button)ViewBindings.findChildViewById(view, n);
        if (button != null) {
            // The root is cast to LinearLayout, so a profile layout with another root type fails
            // with a ClassCastException rather than the missing-view error.
            return new ProfileBinding((LinearLayout)view, imageView, textView, textView2, button);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static ProfileBinding inflate(LayoutInflater layoutInflater) {
        return ProfileBinding.inflate(layoutInflater, null, false);
    }

    /**
     * Inflates unattached and adds the view to viewGroup by hand when bl is true, which needs a
     * non-null viewGroup. bind then runs on the new root.
     */
    public static ProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.profile, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return ProfileBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

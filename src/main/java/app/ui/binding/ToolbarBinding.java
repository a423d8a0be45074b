/*
 * Wraps an AppBarLayout and the Toolbar found under R.id.toolbar inside it;
 * ProfileScreenBinding.bind builds one from its R.id.toolbar_binding view.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.ko.toeic.enword.cn.R;

public final class ToolbarBinding implements ViewBinding {
    private final AppBarLayout rootView;

    public final Toolbar toolbar;

    private ToolbarBinding(AppBarLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    /**
     * Throws a NullPointerException naming R.id.toolbar when it is absent. The AppBarLayout cast
     * runs only afterwards, so a root of another class fails with a ClassCastException.
     */
    public static ToolbarBinding bind(View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            String missingViewName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
        }
        return new ToolbarBinding((AppBarLayout) rootView, toolbar);
    }

    @Override
    public AppBarLayout getRoot() {
        return rootView;
    }
}

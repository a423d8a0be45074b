/*
 * Connects the inflated set_more layout to a typed field: inflate builds the view tree, attaches
 * it to a parent when asked, and hands it to bind. bind looks up the list by id and throws when it
 * is absent. The root is the inflated view itself, cast to LinearLayout, so the layout's top
 * element must be one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.toeic.enword.cn.R;

/**
 * Binds the list of the account settings page (layout set_more); non-null after bind.
 */
public final class SetMoreBinding
implements ViewBinding {
    private final LinearLayout root;
    public final ListView listView;

    private SetMoreBinding(LinearLayout linearLayout, ListView listView) {
        this.root = linearLayout;
        this.listView = listView;
    }

    public static SetMoreBinding bind(View view) {
        int n = R.id.list_view;
        ListView listView = ViewBindings.findChildViewById(view, n);
        if (listView != null) {
            return new SetMoreBinding((LinearLayout)view, listView);
        }
        // The message carries the full resource name of the missing id, in package:id/name form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static SetMoreBinding inflate(LayoutInflater layoutInflater) {
        return SetMoreBinding.inflate(layoutInflater, null, false);
    }

    public static SetMoreBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        // Inflating with attachToRoot false keeps the returned view the layout root rather than
        // the parent, which bind needs for its cast.
        View view = layoutInflater.inflate(R.layout.set_more, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return SetMoreBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

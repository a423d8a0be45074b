/*
 * Holds typed references to the views of the profile_screen layout, whose root is a ScrollView,
 * together with a nested ToolbarBinding for an app bar inside it. bind looks up twenty-four
 * descendants in a fixed order. At the toolbar step it hands the found view to
 * ToolbarBinding.bind, which checks that view's own child before the lookups here continue. The
 * first view missing anywhere in this chain ends binding with a NullPointerException that names
 * its id. Otherwise the private constructor stores each view and the nested binding in public
 * final fields, and inflate and getRoot work as in the other bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.toeic.enword.cn.R;

public final class ProfileScreenBinding implements ViewBinding {
    /**
     * Set from the view passed to bind and cast to ScrollView, once all other lookups, including
     * the nested toolbar binding, have succeeded.
     */
    private final ScrollView rootView;

    public final Button actionButton;

    /**
     * Found under R.id.content_layout.
     */
    public final LinearLayout headerLayout;

    public final ImageView iconOne;

    /**
     * Found under R.id.first_image.
     */
    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    /**
     * Built by ToolbarBinding.bind from the view under R.id.toolbar_binding; its getRoot() is that
     * view, cast to AppBarLayout.
     */
    public final ToolbarBinding toolbarBinding;

    /**
     * Found under R.id.panel_finished; the constructor receives it as contentLayout.
     */
    public final RelativeLayout panelFinished;

    /**
     * Found under R.id.panel_pre_pay; the constructor receives it as detailLayout.
     */
    public final LinearLayout panelPrePay;

    /**
     * Found under R.id.footer_layout.
     */
    public final RelativeLayout footerLayout;

    /**
     * Found under R.id.screen_title.
     */
    public final TextView titleText;

    /**
     * subtitleText, valueText and labelText come from R.id.profile_subtitle_text,
     * R.id.profile_value_text and R.id.profile_label_text.
     */
    public final TextView subtitleText;

    public final TextView valueText;

    public final TextView labelText;

    public final TextView hintText;

    public final TextView noteText;

    public final TextView captionText;

    public final TextView footerText;

    /**
     * rowLayout1 to rowLayout6 come from R.id.profile_row1 to R.id.profile_row6, in matching
     * order.
     */
    public final LinearLayout rowLayout1;

    public final LinearLayout rowLayout2;

    public final LinearLayout rowLayout3;

    public final LinearLayout rowLayout4;

    public final LinearLayout rowLayout5;

    public final LinearLayout rowLayout6;

    /**
     * Only bind calls this private constructor, after every view has passed its null check and the
     * toolbar binding has been built. Fields are assigned by position, and contentLayout and
     * detailLayout land in panelFinished and panelPrePay.
     */
    private ProfileScreenBinding(ScrollView rootView, Button actionButton,
            LinearLayout headerLayout, ImageView iconOne, ImageView iconTwo, ImageView iconThree,
            ImageView iconFour, ToolbarBinding toolbarBinding, RelativeLayout contentLayout,
            LinearLayout detailLayout, RelativeLayout footerLayout, TextView titleText,
            TextView subtitleText, TextView valueText, TextView labelText, TextView hintText,
            TextView noteText, TextView captionText, TextView footerText,
            LinearLayout rowLayout1, LinearLayout rowLayout2, LinearLayout rowLayout3,
            LinearLayout rowLayout4, LinearLayout rowLayout5, LinearLayout rowLayout6) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.headerLayout = headerLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.toolbarBinding = toolbarBinding;
        this.panelFinished = contentLayout;
        this.panelPrePay = detailLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.noteText = noteText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.rowLayout1 = rowLayout1;
        this.rowLayout2 = rowLayout2;
        this.rowLayout3 = rowLayout3;
        this.rowLayout4 = rowLayout4;
        this.rowLayout5 = rowLayout5;
        this.rowLayout6 = rowLayout6;
    }

    /**
     * Uses ViewBindings.findChildViewById, which searches below rootView but not rootView itself.
     * Each lookup runs only when the previous one found its view. The first miss leaves id at the
     * failed id and drops to the throw at the end. Example: if R.id.profile_row3 is absent, the
     * twenty-one lookups before it succeed, the twenty-second returns null, and the message names
     * profile_row3, even if the rows after it are missing too.
     */
    public static ProfileScreenBinding bind(View rootView) {
        // Id of the view being looked up; named in the exception when that view is missing.
        int id;
        // The declared type of each local sets the class expected under that id. A view of another
        // class throws a ClassCastException on assignment rather than taking the null path.
        id = R.id.action_button;
        Button actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.content_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = R.id.icon_one;
                ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
                if (iconOne != null) {
                    id = R.id.first_image;
                    ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
                    if (iconTwo != null) {
                        id = R.id.icon_three;
                        ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
                        if (iconThree != null) {
                            id = R.id.icon_four;
                            ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
                            if (iconFour != null) {
                                id = R.id.toolbar_binding;
                                // Read as a plain View because only its binding is kept; the class
                                // check and the Toolbar lookup happen inside ToolbarBinding.bind.
                                View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
                                if (toolbarBinding != null) {
                                    // Runs before the lookups that follow. If the Toolbar is
                                    // missing inside the found view, ToolbarBinding.bind throws a
                                    // message that names R.id.toolbar, not R.id.toolbar_binding,
                                    // and no later id here is checked. A found view that is not an
                                    // AppBarLayout fails there with a ClassCastException.
                                    ToolbarBinding binding = ToolbarBinding.bind(toolbarBinding);
                                    id = R.id.panel_finished;
                                    RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (contentLayout != null) {
                                        id = R.id.panel_pre_pay;
                                        LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (detailLayout != null) {
                                            id = R.id.footer_layout;
                                            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                                id = R.id.screen_title;
                                                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    id = R.id.profile_subtitle_text;
                                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                    if (subtitleText != null) {
                                                        id = R.id.profile_value_text;
                                                        TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                        if (valueText != null) {
                                                            id = R.id.profile_label_text;
                                                            TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                                            if (labelText != null) {
                                                                id = R.id.hint_text;
                                                                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                if (hintText != null) {
                                                                    id = R.id.note_text;
                                                                    TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (noteText != null) {
                                                                        id = R.id.caption_text;
                                                                        TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (captionText != null) {
                                                                            id = R.id.footer_text;
                                                                            TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (footerText != null) {
                                                                                id = R.id.profile_row1;
                                                                                LinearLayout rowLayout1 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (rowLayout1 != null) {
                                                                                    id = R.id.profile_row2;
                                                                                    LinearLayout rowLayout2 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rowLayout2 != null) {
                                                                                        id = R.id.profile_row3;
                                                                                        LinearLayout rowLayout3 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rowLayout3 != null) {
                                                                                            id = R.id.profile_row4;
                                                                                            LinearLayout rowLayout4 = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (rowLayout4 != null) {
                                                                                                id = R.id.profile_row5;
                                                                                                LinearLayout rowLayout5 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (rowLayout5 != null) {
                                                                                                    id = R.id.profile_row6;
                                                                                                    LinearLayout rowLayout6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (rowLayout6 != null) {
                                                                                                        // Reached only after every lookup and the nested
                                                                                                        // binding have succeeded. rootView is cast to
                                                                                                        // ScrollView here, last of all the checks.
                                                                                                        return new ProfileScreenBinding((ScrollView) rootView, actionButton, headerLayout, iconOne, iconTwo, iconThree, iconFour, binding, contentLayout, detailLayout, footerLayout, titleText, subtitleText, valueText, labelText, hintText, noteText, captionText, footerText, rowLayout1, rowLayout2, rowLayout3, rowLayout4, rowLayout5, rowLayout6);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first id of this method that was not found. getResourceName formats it as
        // package:type/entry, or throws Resources.NotFoundException for an id unknown to these
        // resources.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no LayoutParams from its
     * layout attributes and the caller must add getRoot() to a container.
     */
    public static ProfileScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since parent.addView is called on it.
     * When it is false, parent may be null.
     */
    public static ProfileScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout root that bind expects,
        // not parent. parent, if given, still supplies the root's LayoutParams.
        View root = inflater.inflate(R.layout.profile_screen, parent, false);
        if (attachToParent) {
            // Added before bind runs, so a missing view throws after the root is already inside
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the ScrollView stored by the constructor; the covariant type spares callers a cast.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}

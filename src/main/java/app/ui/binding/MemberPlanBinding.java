/*
 * Holds typed references to the views of the member_plan layout, whose root is a ScrollView.
 * Callers either inflate the layout through one of the two inflate methods, which end by calling
 * bind, or pass an already inflated root to bind directly. bind looks up twenty-five descendant
 * views by resource id in one fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names it. Only when every lookup succeeds does it call the private
 * constructor, which copies each view into a public final field. After that the object never
 * changes, and getRoot hands back the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.android.common.button.IconTextButton;
import com.ko.toeic.enword.cn.R;

public final class MemberPlanBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to ScrollView; that cast runs only after all
     * twenty-five child lookups have succeeded.
     */
    private final ScrollView rootView;

    /**
     * Found under R.id.btn_agree and read as an IconTextButton, not a plain Button, so the layout
     * must declare that class under this id.
     */
    public final IconTextButton iconButton;

    public final Button firstButton;

    public final Button secondButton;

    /**
     * Holds the view found under R.id.btn_manage_purchase; the constructor receives it as
     * thirdButton.
     */
    public final Button btnManagePurchase;

    /**
     * fourthButton and fifthButton hold the views under R.id.btn_price1 and R.id.btn_price2.
     */
    public final Button fourthButton;

    public final Button fifthButton;

    /**
     * Holds the view under R.id.btn_price3; the constructor receives it as sixthButton.
     */
    public final Button btnPrice3;

    public final Button seventhButton;

    /**
     * Holds the view under R.id.btn_restore; the constructor receives it as eighthButton.
     */
    public final Button btnRestore;

    public final Button ninthButton;

    /**
     * Found under R.id.content_layout.
     */
    public final LinearLayout listLayout;

    public final RelativeLayout rowLayout1;

    public final RelativeLayout rowLayout2;

    /**
     * Found under R.id.other_panel.
     */
    public final RelativeLayout rowLayout3;

    /**
     * Found under R.id.other_panel2 and read as a LinearLayout, unlike the RelativeLayout rows
     * around it.
     */
    public final LinearLayout footerLayout;

    public final RelativeLayout rowLayout4;

    /**
     * Found under R.id.tip_panel; the constructor receives it as rowLayout5.
     */
    public final RelativeLayout tipPanel;

    public final RelativeLayout rowLayout6;

    /**
     * Found under R.id.first_label.
     */
    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final TextView labelText;

    /**
     * Found under R.id.tv_tip; the constructor receives it as descriptionText.
     */
    public final TextView tvTip;

    /**
     * Found under R.id.plan_hint_text.
     */
    public final TextView hintText;

    /**
     * Found under R.id.plan_footer_text.
     */
    public final TextView footerText;

    /**
     * Only bind calls this private constructor, and it does so only after each argument has been
     * checked for null. Arguments are stored by position, so reordering the parameters without
     * reordering the call in bind would put views into the wrong fields without any error wherever
     * the types match.
     */
    private MemberPlanBinding(ScrollView rootView, IconTextButton iconButton, Button firstButton,
            Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton,
            Button sixthButton, Button seventhButton, Button eighthButton, Button ninthButton,
            LinearLayout listLayout, RelativeLayout rowLayout1, RelativeLayout rowLayout2,
            RelativeLayout rowLayout3, LinearLayout footerLayout, RelativeLayout rowLayout4,
            RelativeLayout rowLayout5, RelativeLayout rowLayout6, TextView titleText,
            TextView subtitleText, TextView valueText, TextView labelText,
            TextView descriptionText, TextView hintText, TextView footerText) {
        this.rootView = rootView;
        this.iconButton = iconButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.btnManagePurchase = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.btnPrice3 = sixthButton;
        this.seventhButton = seventhButton;
        this.btnRestore = eighthButton;
        this.ninthButton = ninthButton;
        this.listLayout = listLayout;
        this.rowLayout1 = rowLayout1;
        this.rowLayout2 = rowLayout2;
        this.rowLayout3 = rowLayout3;
        this.footerLayout = footerLayout;
        this.rowLayout4 = rowLayout4;
        this.tipPanel = rowLayout5;
        this.rowLayout6 = rowLayout6;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.tvTip = descriptionText;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    /**
     * Resolves each required view below rootView with ViewBindings.findChildViewById, which
     * searches the descendants but not rootView itself. Each lookup in the nested ifs runs only
     * after the previous one returned a view. The first null falls out through every closing brace
     * to the throw at the end, with id still holding the failed id. Example: if R.id.btn_price2 is
     * absent, the five earlier lookups succeed, the sixth returns null, and the message names
     * btn_price2, even if later views are absent too.
     */
    public static MemberPlanBinding bind(View rootView) {
        // Id of the view being looked up; named in the exception when that view is missing.
        int id;
        // The declared type of each local fixes the class expected under that id. The generic
        // result is cast on assignment, so a view of another class throws a ClassCastException
        // here instead of taking the null path.
        id = R.id.btn_agree;
        IconTextButton iconButton = ViewBindings.findChildViewById(rootView, id);
        if (iconButton != null) {
            id = R.id.first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.second_button;
                Button secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    id = R.id.btn_manage_purchase;
                    Button thirdButton = ViewBindings.findChildViewById(rootView, id);
                    if (thirdButton != null) {
                        id = R.id.btn_price1;
                        Button fourthButton = ViewBindings.findChildViewById(rootView, id);
                        if (fourthButton != null) {
                            id = R.id.btn_price2;
                            Button fifthButton = ViewBindings.findChildViewById(rootView, id);
                            if (fifthButton != null) {
                                id = R.id.btn_price3;
                                Button sixthButton = ViewBindings.findChildViewById(rootView, id);
                                if (sixthButton != null) {
                                    id = R.id.seventh_button;
                                    Button seventhButton = ViewBindings.findChildViewById(rootView, id);
                                    if (seventhButton != null) {
                                        id = R.id.btn_restore;
                                        Button eighthButton = ViewBindings.findChildViewById(rootView, id);
                                        if (eighthButton != null) {
                                            id = R.id.ninth_button;
                                            Button ninthButton = ViewBindings.findChildViewById(rootView, id);
                                            if (ninthButton != null) {
                                                id = R.id.content_layout;
                                                LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (listLayout != null) {
                                                    id = R.id.row_layout1;
                                                    RelativeLayout rowLayout1 = ViewBindings.findChildViewById(rootView, id);
                                                    if (rowLayout1 != null) {
                                                        id = R.id.row_layout2;
                                                        RelativeLayout rowLayout2 = ViewBindings.findChildViewById(rootView, id);
                                                        if (rowLayout2 != null) {
                                                            id = R.id.other_panel;
                                                            RelativeLayout rowLayout3 = ViewBindings.findChildViewById(rootView, id);
                                                            if (rowLayout3 != null) {
                                                                id = R.id.other_panel2;
                                                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (footerLayout != null) {
                                                                    id = R.id.row_layout4;
                                                                    RelativeLayout rowLayout4 = ViewBindings.findChildViewById(rootView, id);
                                                                    if (rowLayout4 != null) {
                                                                        id = R.id.tip_panel;
                                                                        RelativeLayout rowLayout5 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (rowLayout5 != null) {
                                                                            id = R.id.row_layout6;
                                                                            RelativeLayout rowLayout6 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (rowLayout6 != null) {
                                                                                id = R.id.first_label;
                                                                                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                                if (titleText != null) {
                                                                                    id = R.id.subtitle_text;
                                                                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (subtitleText != null) {
                                                                                        id = R.id.value_text;
                                                                                        TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (valueText != null) {
                                                                                            id = R.id.label_text;
                                                                                            TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (labelText != null) {
                                                                                                id = R.id.tv_tip;
                                                                                                TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (descriptionText != null) {
                                                                                                    id = R.id.plan_hint_text;
                                                                                                    TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (hintText != null) {
                                                                                                        id = R.id.plan_footer_text;
                                                                                                        TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (footerText != null) {
                                                                                                            // Reached only when every lookup has returned a
                                                                                                            // view. The ScrollView cast of rootView happens
                                                                                                            // here, so a root of another class is found last,
                                                                                                            // after all ids have resolved.
                                                                                                            return new MemberPlanBinding((ScrollView) rootView, iconButton, firstButton, secondButton, thirdButton, fourthButton, fifthButton, sixthButton, seventhButton, eighthButton, ninthButton, listLayout, rowLayout1, rowLayout2, rowLayout3, footerLayout, rowLayout4, rowLayout5, rowLayout6, titleText, subtitleText, valueText, labelText, descriptionText, hintText, footerText);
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
        }
        // id is the first id that was not found. getResourceName turns it into the
        // package:type/entry form used in the message, and it throws Resources.NotFoundException
        // if the id is unknown to rootView's resources.
        String missingViewName = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind and inflate are not forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }

    /**
     * Inflates with no parent, so the layout root's own layout attributes produce no LayoutParams.
     * The caller must add getRoot() to a container itself.
     */
    public static MemberPlanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because parent.addView is then called
     * on it. When attachToParent is false, parent may be null and is only handed to the inflater.
     */
    public static MemberPlanBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so that the returned view is the layout root,
        // which bind needs, and not parent. When parent is given, it still supplies the root's
        // LayoutParams.
        View root = inflater.inflate(R.layout.member_plan, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if a view is missing the exception is thrown
            // while the root is already inside parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the ScrollView stored by the constructor; the covariant return type spares callers a
     * cast from View.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}

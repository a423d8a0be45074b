/*
 * Holds typed references to the views of the price_list layout, whose root is a ScrollView; the
 * object is filled only through bind, which both inflate methods also end in. It reads every id
 * that MemberPlanBinding reads, in the same relative order. It also adds R.id.price_four,
 * R.id.price_five, R.id.price_six and R.id.tab_scroll. R.id.btn_price1 to R.id.btn_price3 are read
 * here as PriceButtonView, and R.id.row_layout4 as a LinearLayout. bind looks up twenty-nine
 * descendants in a fixed nesting order and throws a NullPointerException naming the first one that
 * is missing. Otherwise the private constructor copies them into public final fields, which never
 * change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.android.common.button.IconTextButton;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.setting.member.PriceButtonView;

public final class PriceListBinding implements ViewBinding {
    /**
     * Set from the view passed to bind and cast to ScrollView, which happens only after all
     * twenty-nine lookups have succeeded.
     */
    private final ScrollView rootView;

    /**
     * Found under R.id.btn_agree and read as an IconTextButton.
     */
    public final IconTextButton iconButton;

    public final Button firstButton;

    public final Button secondButton;

    /**
     * Found under R.id.btn_manage_purchase, the id that MemberPlanBinding stores in
     * btnManagePurchase.
     */
    public final Button thirdButton;

    /**
     * Found under R.id.btn_price1 and read as PriceButtonView, so the price_list layout must
     * declare that class here, while MemberPlanBinding expects a Button for the same id.
     */
    public final PriceButtonView priceOne;

    public final PriceButtonView priceTwo;

    /**
     * Holds the view under R.id.btn_price3; the constructor receives it as priceThree.
     */
    public final PriceButtonView btnPrice3;

    /**
     * priceFour, priceFive and priceSix hold the views under R.id.price_four, R.id.price_five and
     * R.id.price_six; these ids have no counterpart in MemberPlanBinding.
     */
    public final PriceButtonView priceFour;

    public final PriceButtonView priceFive;

    public final PriceButtonView priceSix;

    /**
     * fourthButton, fifthButton and sixthButton hold, in that order, the views under
     * R.id.seventh_button, R.id.btn_restore and R.id.ninth_button.
     */
    public final Button fourthButton;

    public final Button fifthButton;

    public final Button sixthButton;

    /**
     * Found under R.id.content_layout.
     */
    public final LinearLayout containerLayout;

    public final RelativeLayout rowLayout1;

    public final RelativeLayout rowLayout2;

    /**
     * Found under R.id.other_panel; the constructor receives it as rowLayout3.
     */
    public final RelativeLayout otherPanel;

    /**
     * Found under R.id.other_panel2; the constructor receives it as lowerLayout.
     */
    public final LinearLayout otherPanel2;

    /**
     * Found under R.id.row_layout4 and read as a LinearLayout.
     */
    public final LinearLayout upperLayout;

    /**
     * Found under R.id.tab_scroll, the one horizontally scrolling container in this binding.
     */
    public final HorizontalScrollView tabScroll;

    /**
     * Found under R.id.tip_panel; the constructor receives it as rowLayout4.
     */
    public final RelativeLayout tipPanel;

    /**
     * Holds the view under R.id.row_layout6 even though the field is named rowLayout5.
     */
    public final RelativeLayout rowLayout5;

    /**
     * Found under R.id.first_label.
     */
    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final TextView labelText;

    /**
     * Found under R.id.tv_tip; the constructor receives it as hintText.
     */
    public final TextView tvTip;

    /**
     * Holds the view under R.id.plan_hint_text.
     */
    public final TextView footerText;

    /**
     * Holds the view under R.id.plan_footer_text.
     */
    public final TextView noteText;

    /**
     * Only bind calls this private constructor, after every argument has passed its null check.
     * Arguments map to fields by position, and several parameter names differ from their fields
     * (priceThree, rowLayout3, lowerLayout, rowLayout4, hintText). Any change in parameter order
     * must match the call in bind, or views of the same type would be swapped with no error.
     */
    private PriceListBinding(ScrollView rootView, IconTextButton iconButton, Button firstButton,
            Button secondButton, Button thirdButton, PriceButtonView priceOne,
            PriceButtonView priceTwo, PriceButtonView priceThree, PriceButtonView priceFour,
            PriceButtonView priceFive, PriceButtonView priceSix, Button fourthButton,
            Button fifthButton, Button sixthButton, LinearLayout containerLayout,
            RelativeLayout rowLayout1, RelativeLayout rowLayout2, RelativeLayout rowLayout3,
            LinearLayout lowerLayout, LinearLayout upperLayout, HorizontalScrollView tabScroll,
            RelativeLayout rowLayout4, RelativeLayout rowLayout5, TextView titleText,
            TextView subtitleText, TextView valueText, TextView labelText, TextView hintText,
            TextView footerText, TextView noteText) {
        this.rootView = rootView;
        this.iconButton = iconButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.priceOne = priceOne;
        this.priceTwo = priceTwo;
        this.btnPrice3 = priceThree;
        this.priceFour = priceFour;
        this.priceFive = priceFive;
        this.priceSix = priceSix;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.containerLayout = containerLayout;
        this.rowLayout1 = rowLayout1;
        this.rowLayout2 = rowLayout2;
        this.otherPanel = rowLayout3;
        this.otherPanel2 = lowerLayout;
        this.upperLayout = upperLayout;
        this.tabScroll = tabScroll;
        this.tipPanel = rowLayout4;
        this.rowLayout5 = rowLayout5;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.tvTip = hintText;
        this.footerText = footerText;
        this.noteText = noteText;
    }

    /**
     * Looks up each required descendant of rootView with ViewBindings.findChildViewById, which
     * does not match rootView itself. Each nested if runs the next lookup only after the previous
     * one found a view. The first null skips the rest and falls to the throw, with id left at the
     * id that failed. Example: if R.id.price_five is absent, the eight lookups before it succeed,
     * the ninth returns null, and the message names price_five, whatever happens with the twenty
     * lookups after it.
     */
    public static PriceListBinding bind(View rootView) {
        // Id of the view being looked up; named in the exception when that view is missing.
        int id;
        // Each lookup's expected class comes from the local's declared type. The generic result is
        // cast on assignment, so a view of another class under the id throws a ClassCastException
        // rather than reaching the null path.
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
                        // A plain Button under this id would fail this cast. The same id satisfies
                        // MemberPlanBinding only with a Button, so the two layouts must differ
                        // here.
                        PriceButtonView priceOne = ViewBindings.findChildViewById(rootView, id);
                        if (priceOne != null) {
                            id = R.id.btn_price2;
                            PriceButtonView priceTwo = ViewBindings.findChildViewById(rootView, id);
                            if (priceTwo != null) {
                                id = R.id.btn_price3;
                                PriceButtonView priceThree = ViewBindings.findChildViewById(rootView, id);
                                if (priceThree != null) {
                                    id = R.id.price_four;
                                    PriceButtonView priceFour = ViewBindings.findChildViewById(rootView, id);
                                    if (priceFour != null) {
                                        id = R.id.price_five;
                                        PriceButtonView priceFive = ViewBindings.findChildViewById(rootView, id);
                                        if (priceFive != null) {
                                            id = R.id.price_six;
                                            PriceButtonView priceSix = ViewBindings.findChildViewById(rootView, id);
                                            if (priceSix != null) {
                                                id = R.id.seventh_button;
                                                Button fourthButton = ViewBindings.findChildViewById(rootView, id);
                                                if (fourthButton != null) {
                                                    id = R.id.btn_restore;
                                                    Button fifthButton = ViewBindings.findChildViewById(rootView, id);
                                                    if (fifthButton != null) {
                                                        id = R.id.ninth_button;
                                                        Button sixthButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (sixthButton != null) {
                                                            id = R.id.content_layout;
                                                            LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (containerLayout != null) {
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
                                                                            LinearLayout lowerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                            if (lowerLayout != null) {
                                                                                id = R.id.row_layout4;
                                                                                // Typed LinearLayout here, while MemberPlanBinding
                                                                                // reads the same id as a RelativeLayout.
                                                                                LinearLayout upperLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (upperLayout != null) {
                                                                                    id = R.id.tab_scroll;
                                                                                    HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tabScroll != null) {
                                                                                        id = R.id.tip_panel;
                                                                                        RelativeLayout rowLayout4 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rowLayout4 != null) {
                                                                                            id = R.id.row_layout6;
                                                                                            RelativeLayout rowLayout5 = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (rowLayout5 != null) {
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
                                                                                                                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (hintText != null) {
                                                                                                                    id = R.id.plan_hint_text;
                                                                                                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (footerText != null) {
                                                                                                                        id = R.id.plan_footer_text;
                                                                                                                        TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (noteText != null) {
                                                                                                                            // Reached only after all twenty-nine lookups have
                                                                                                                            // returned views. The root is cast to ScrollView
                                                                                                                            // here, last of all the checks.
                                                                                                                            return new PriceListBinding((ScrollView) rootView, iconButton, firstButton, secondButton, thirdButton, priceOne, priceTwo, priceThree, priceFour, priceFive, priceSix, fourthButton, fifthButton, sixthButton, containerLayout, rowLayout1, rowLayout2, rowLayout3, lowerLayout, upperLayout, tabScroll, rowLayout4, rowLayout5, titleText, subtitleText, valueText, labelText, hintText, footerText, noteText);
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
                    }
                }
            }
        }
        // id is the first id that did not resolve. getResourceName returns its package:type/entry
        // name for the message, or throws Resources.NotFoundException if the id is unknown to
        // these resources.
        String missingViewName = rootView.getResources().getResourceName(id);
        // Unchecked, so no caller of bind or inflate is forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }

    /**
     * Inflates with no parent, so the root's layout attributes give no LayoutParams, and nothing
     * is attached. The caller places getRoot() in a container.
     */
    public static PriceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because parent.addView is called on it. With
     * false, parent may be null and only guides inflation.
     */
    public static PriceListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout root rather than parent,
        // which bind needs. parent, when given, still supplies the root's LayoutParams.
        View root = inflater.inflate(R.layout.price_list, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so if a view is missing the root has already been
            // added to parent when the exception is thrown.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the ScrollView kept by the constructor, typed so callers need no cast from View.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}

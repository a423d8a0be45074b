/*
 * Connects the pay_slide layout to code: inflate builds the view tree and hands it to bind, which
 * looks up the title and price texts and the two pay buttons under the root. bind either returns a
 * binding with every view present or throws, so holders need not null-check the fields. The root
 * is kept as the LinearLayout that getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ko.toeic.enword.cn.R;

/**
 * Binds the four views of the pay panel (layout pay_slide); all of them are non-null after bind.
 */
public final class PaySlideBinding
implements ViewBinding {
    private final LinearLayout root;
    public final TextView titleText;
    public final TextView priceText;
    public final Button btnPay;
    public final Button btnQrPay;

    private PaySlideBinding(LinearLayout linearLayout, TextView textView, TextView textView2, Button button, Button button2) {
        this.root = linearLayout;
        this.titleText = textView;
        this.priceText = textView2;
        this.btnPay = button;
        this.btnQrPay = button2;
    }

    /**
     * Checks the children in the order title, price, pay, QR pay. The first lookup that returns
     * null skips the rest and falls through to the throw below.
     */
    public static PaySlideBinding bind(View view) {
        // Each n assignment precedes its lookup, so the exception names the first absent view.
        int n = R.id.title_text;
        TextView textView = (TextView)ViewBindings.findChildViewById(view, n);
        if (textView != null) {
            n = R.id.price_text;
            TextView textView2 = (TextView)ViewBindings.findChildViewById(view, n);
            if (textView2 != null) {
                n = R.id.btn_pay;
                Button button = (Button)ViewBindings.findChildViewById(view, n);
                if (button != null) {
                    n = R.id.btn_qr_pay;
                    Button button2 = (Button)ViewBindings.findChildViewById(view, n);
                    if (button2 != null) {
                        // The root view is cast to LinearLayout, so a pay_slide layout whose root
                        // is another type fails here with a ClassCastException.
                        return new PaySlideBinding((LinearLayout)view, textView, textView2, button, button2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static PaySlideBinding inflate(LayoutInflater layoutInflater) {
        return PaySlideBinding.inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params still apply, then adds the
     * view itself only when bl is true. In that case viewGroup must be non-null.
     */
    public static PaySlideBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.pay_slide, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return PaySlideBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

package app.help;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class HintLayout extends LinearLayout {
    /**
     * Subclasses pass the Context that LinearLayout needs.
     */
    protected HintLayout(Context context) {
        super(context);
    }
}

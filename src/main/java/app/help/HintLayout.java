package app.help;

import android.widget.LinearLayout;

public abstract class HintLayout extends LinearLayout {
    /**
     * Subclasses get a no-argument constructor; LinearLayout is given no Context here.
     */
    protected HintLayout() {
        super(null);
    }
}

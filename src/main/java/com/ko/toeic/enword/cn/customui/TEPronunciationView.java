/*
 * A WebView that shows a given text as an HTML page in a font loaded from the app's assets, with
 * scroll bars off and touches not handled. setText wraps the text in a fixed HTML page with an
 * @font-face rule and loads it with loadData as UTF-8 HTML.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TEPronunciationView extends WebView {

    /**
     * The constructor's context is kept so setText can build the page.
     */
    private Context context;

    public TEPronunciationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        disableScrollBars(context);
    }

    public TEPronunciationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        disableScrollBars(context);
    }

    /**
     * Returning false leaves every touch unhandled, so the page cannot be scrolled or clicked and
     * the touch goes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { return false; }

    public void setText(String text) {
        loadData(buildHtml(context, text), "text/html", "utf-8");
    }

    private String buildHtml(Context context, String text) {
        StringBuilder result = new StringBuilder();
        // The text is inserted as-is between the body tags, so any markup in it is rendered as
        // HTML. The body font is the face defined from GentiumPlus-I.ttf in the assets fonts
        // folder.
        result.append("<html>" +
                "<head>" +
                "<meta" +
                " http-equiv=\"content-type\"" +
                " content=\"text/html;charset=UTF-8\">" +
                "<style>" +
                "@font-face {" +
                "font-family: 'myFont';" +
                " src: url('file:///android_asset/fonts/GentiumPlus-I.ttf');" +
                "}" +
                "body {" +
                "font-family: 'myFont';" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +
                text +
                "</body></html>");
        return result.toString();
    }

    private void disableScrollBars(Context context) {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}

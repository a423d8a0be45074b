package quiz;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Makes the given words tappable where they occur in a text view: a tap on one hands that word to
 * the listener, which looks it up.
 */
public class SpeechHelper {

    public interface OnSpeakListener {
        void onSpeak(String text);
    }

    /**
     * Marks every occurrence of each text, ignoring case, and keeps the spans the view already
     * shows (such as the highlight of the word). Texts that do not occur are skipped.
     */
    public static void speak(TextView textView, List<String> texts, final OnSpeakListener listener) {
        SpannableString content = new SpannableString(textView.getText());
        String lower = content.toString().toLowerCase(Locale.ROOT);
        boolean marked = false;
        for (final String text : texts) {
            if (text == null || text.length() == 0) {
                continue;
            }
            String key = text.toLowerCase(Locale.ROOT);
            for (int start = lower.indexOf(key); start >= 0; start = lower.indexOf(key, start + key.length())) {
                content.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onSpeak(text);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(true);
                    }
                }, start, start + key.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                marked = true;
            }
        }
        if (marked) {
            textView.setText(content);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}

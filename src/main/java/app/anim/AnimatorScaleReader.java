/*
 * Reads the global animator duration scale setting, defaulting to 1 when it is absent or not a
 * float.
 */
package app.anim;

import android.content.ContentResolver;
import android.provider.Settings;

public class AnimatorScaleReader {
    public float getAnimatorDurationScale(ContentResolver contentResolver) {
        return Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }
}

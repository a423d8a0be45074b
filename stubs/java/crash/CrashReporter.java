package crash;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash-reporting SDK, which is not served: it reports nothing anywhere.
 */
public final class CrashReporter {

    public static void init(Context context) {
        Log.i("CrashReporter", "crash reporting is not available in this build");
    }
}

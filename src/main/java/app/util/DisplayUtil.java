/*
 * Reads the screen size through Display methods that are looked up by reflection once, when the
 * class loads. From the smaller screen side it derives a per-column width in dp.
 * getSmallerDimensionDp fetches the default display, fills a Point through getDisplaySize, and
 * divides by density and column count.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DisplayUtil {

    private static Object[] EMPTY_ARGS = new Object[] {};

    private static Method getRotationMethod = null;
    private static Method getSizeMethod = null;

    static {
        // Runs once when the class is first used, before any method reads the cached Method
        // fields.
        initMethods();
    }

    /**
     * Gets smaller dimension of width and height, convert it into dp and divides it by the column count.
     */
    public static float getSmallerDimensionDp(Context context, int expectedColumnCount) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, 1 dp per column is returned as a fallback.
        if (wm == null)
            return 1.0f;

        Display display = wm.getDefaultDisplay();

        // Checked before dividing, so a zero or negative count fails fast.
        if (expectedColumnCount <= 0)
            throw new IllegalArgumentException();

        int smallerDimension;

        Point size = new Point();
        getDisplaySize(display, size);
        int width = size.x;
        int height = size.y;
        smallerDimension = width;
        if (width > height) {
            smallerDimension = height;
        }

        DisplayMetrics met = new DisplayMetrics();
        display.getMetrics(met);
        // For example, 1080 by 1920 px at density 3 with 3 columns gives 1080 / 3 / 3 = 120 dp.
        return smallerDimension / met.density / expectedColumnCount;
    }

    /**
     * Get the size of a display
     */
    public static void getDisplaySize(Display display, Point outSize) {
        try {
            getSizeMethod.invoke(display, outSize);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Reflection failures are rethrown as unchecked exceptions, with the cause kept.
            throw new RuntimeException("Reflected method failed!", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflected method failed!", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflected method failed!", e);
        }
    }


    private static void initMethods() {
        try {
            getRotationMethod = Display.class.getMethod("getRotation", new Class[]{});
            getSizeMethod = Display.class.getMethod("getSize", new Class[]{Point.class});
        } catch (NoSuchMethodException e) {
        }
    }

}

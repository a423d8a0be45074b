package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.common.TEApplication;

/**
 * A helper class for providing device specific info, such as OS, manufacture, etc.
 *
 */
public abstract class DeviceInfo {

  /**
   * Gets operation system name, like "Android", "iOS", "WindowsPhone", etc.
   *
   * @return a osName like "Android", "iOS", "WindowsPhone".
   */
  public static String getOsName() {
    return "Android";
  }

  /**
   * Gets device manufacturer, like "unknown", "Google", "HTC", "Huawei", etc.<br>
   * Note, it returns lowercase string always <br>
   */
  public static String getManufacturer() {
    // An empty or null manufacturer becomes "unknown". The result is lowercased, so the is* checks
    // compare lowercase substrings.
    String mf= Build.MANUFACTURER;
    if (mf!=null && mf.length()>0) {
      return mf.toLowerCase();
    }
    return "unknown";
  }



  /**
   * Gets unique installation id for each installation.
   */
  public static String getInstallationId() {
    // Delegates to InstallationId using the application instance, so the same id is returned for
    // the whole process.
    return InstallationId.getInstallationId(TEApplication.appContext);
  }


  public static Boolean isHuawei() {
    String manufacturer = getManufacturer();
    if (DebugSwitches.isVerbose()) {
      if (manufacturer.contains("honor") ||
        manufacturer.contains("OCE")) {
      }
    }

  // Any manufacturer string containing "huawei" counts.
  return manufacturer.contains("huawei");
  }

  public static Boolean isOppo() {
    return getManufacturer().contains("oppo");
  }

  public static Boolean isVivo() {
    return getManufacturer().contains("vivo");
  }

  public static Boolean isXiaomi() {
    return getManufacturer().contains("xiaomi");
  }

  /**
   * Size classes are ordered values under the mask, so LARGE and XLARGE both count as tablets.
   */
  public static boolean isTablet(Context context) {
    return (context.getResources().getConfiguration().screenLayout
      & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
}

package app.util;

import android.content.Context;

import com.ko.toeic.enword.cn.common.TEApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Every tracking call ends in sendEventWithParams, which does nothing. Only the argument checks
 * have any effect.
 */
public abstract class AnalyticsUtil {

  /**
   * Does nothing.
   * @param context
   */
  public static void init(Context context) {
  }

  /**
   * Tracks a Screen, the screen name should be clean in a string.
   * @param screenName
   */
  public static void trackScreen(String screenName) {
    // The screen name becomes the event id, with no params.
    sendEvent(TEApplication.appContext, screenName);
  }

  /**
   * Tracks a key value event, using the key as event id.
   * @param key
   * @param value
   */
  public static void trackKeyValue(String key, String value) {
    // The key doubles as the event id.
    trackEventWithParam(key, key, value);
  }

  /**
   * Tracks a event with a key and a value param. Note if key or value is null or empty, this event will be omitted.
   * @param id
   * @param key
   * @param value
   */
  public static void trackEventWithParam(String id, String key, String value) {
    // A null or empty key or value drops the event. The id is not checked.
    if (key != null && !"".equals(key) && value != null && !"".equals(value)) {

      Map<String, String> params = new HashMap<>();
      params.put(key, value);
      trackEventWithParams(id, params);
    }
  }

  /**
   * Tracks a event with multiple params
   * @param id
   * @param params
   */
  public static void trackEventWithParams(String id, Map<String, String> params) {

    sendEventWithParams(TEApplication.appContext, id, params);
  }

  /**
   * Tracks a boolean param 'on'/'off'.
   *
   * @param key key of values
   * @param value
   */
  public static void trackSwitch(String key, boolean value) {
    // E.g. trackSwitch("sound", true) sends event "sound" with {sound: on}.
    trackEventWithParam(key, key, value ? "on" : "off");
  }

  /**
   * Sends a event with a ID.
   * @param context
   * @param id
   */
  private static void sendEvent(Context context, String id) {

    sendEventWithParams(context, id, null);
  }

  /**
   * Sends a event with ID and parames. Currently does nothing.
   * @param context
   * @param id
   * @param map
   */
  private static void sendEventWithParams(Context context, String id,  Map<String, String> map) {
  }

  public static void trackWord(String key, String word) {
    // The param key is always "word", and the key argument is the event id. An empty word drops
    // the event.
    trackEventWithParam(key, "word", word);
  }

}

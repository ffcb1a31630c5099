package com.seldedex;

/**
 * State shared by MainActivity, the push listener and the geofence transition service.
 */
public class ApplicationData {
  // "false" while MainActivity is in the foreground, else "true" (null before it first resumes).
  public static String applicationOnPause;
  /**
   * Kept only in memory, so a new process starts with null. A transition then fails to post and is
   * only logged.
   */
  private static String regionUrl;

  public static void setRegionUrl(String url) {
    regionUrl = url;
  }

  public static String getRegionUrl() {
    return regionUrl;
  }
}

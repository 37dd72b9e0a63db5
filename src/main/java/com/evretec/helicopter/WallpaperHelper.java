package com.evretec.helicopter;

import android.app.Activity;
import android.content.Intent;

/**
 * Other ways to set a wallpaper than the "set as" chooser.
 */
public final class WallpaperHelper {
  /**
   * @return whether the "set as" chooser is used on Android versions before it became the
   * default; this build does not.
   */
  public static boolean useSetAsChooser() {
    // Constant in this build.
    return false;
  }

  /**
   * @return whether a fallback is used when no activity answers the chooser; this build ships
   * none.
   */
  public static boolean isFallbackAvailable() {
    // Constant in this build.
    return false;
  }

  /**
   * Opens the system wallpaper picker.
   */
  public static void launchFallback(Activity activity) {
    // With no activity to answer ACTION_SET_WALLPAPER, startActivity throws
    // ActivityNotFoundException.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}

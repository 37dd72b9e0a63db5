package com.evretec.helicopter;

/**
 * Store-dependent settings of this build.
 */
public final class MarketLauncher {
  /**
   * @return whether this build leaves out setting photos as wallpaper; this one keeps it.
   */
  public static boolean isWallpaperDisabled() {
    // Fixed answer; nothing is read at runtime.
    return false;
  }
}

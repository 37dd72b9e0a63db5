package com.evretec.helicopter;

import android.content.Context;

/**
 * Resolves the app's theme.
 */
public final class ThemeResolver {
  /**
   * @return the theme resource the manifest gives the application.
   */
  public static int getThemeResId(Context context) {
    // Zero when the manifest's application element sets no theme.
    return context.getApplicationInfo().theme;
  }
}

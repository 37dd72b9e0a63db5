/*
 * Stand-in for the ad service, which is not part of this build: it loads no ad.
 */
package com.evretec.helicopter;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
  public static void loadAd(Activity activity, LinearLayout adLayout) {
  }
}

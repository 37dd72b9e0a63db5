/*
 * Stand-in for the support library's GridLayoutManager (support library 28 is served by no
 * registry here): items in the given number of columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
  public GridLayoutManager(Context context, int spanCount) {
    super(context);
    // No span check, unlike library.
    this.spanCount = spanCount;
  }
}

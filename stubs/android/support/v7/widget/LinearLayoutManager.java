/*
 * Stand-in for the support library's LinearLayoutManager (support library 28 is served by no
 * registry here): items in one column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
  public LinearLayoutManager(Context context) {
  }
}

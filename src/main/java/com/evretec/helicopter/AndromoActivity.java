package com.evretec.helicopter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: the content layout, its toolbar as the action bar and the up
 * navigation to the parent activity.
 */
public abstract class AndromoActivity extends Activity {

  protected abstract boolean isToolbarEnabled();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract boolean isDetailActivity();

  protected abstract boolean getHandleCustomWindowColor();

  /**
   * Class names of the activities this one may go up to, in order of preference.
   */
  public abstract String[] getParentClassNamesArray();

  protected abstract String getActivityTypeForAnalytics();

  /**
   * Sets the activity's own content layout.
   */
  protected abstract void setContentView();

  protected abstract boolean isParentReachable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before the toolbar lookup below, which searches the layout set here.
    setContentView();
    if (isToolbarEnabled()) {
      setActionBar(findViewById(R.id.toolbar));
      // Whether the up arrow shows is left to isParentReachable.
      getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleResId) {
    // The action bar can be null when no toolbar was set; the title is then dropped.
    if (getActionBar() != null) {
      getActionBar().setTitle(titleResId);
    }
  }

  /**
   * Called when ads may be loaded after a delay.
   */
  public void onDelayedAdLoad() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The parent is looked up again on each tap. With none found, the default handling runs.
      Class<?> parentClass = ParentChecker.findParentClass(this);
      if (parentClass != null) {
        // go up to the parent, reusing it when it is already on the back stack.
        startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing keeps this screen off the back stack beneath its parent.
        finish();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Finds the parent activity: the first class named by getParentClassNamesArray that loads
   * and is not the activity itself.
   */
  public static class ParentChecker {
    /**
     * True when some listed class other than the activity's own loads.
     */
    public boolean isReachable(AndromoActivity activity, String design) {
      return findParentClass(activity) != null;
    }

    static Class<?> findParentClass(AndromoActivity activity) {
      for (String className : activity.getParentClassNamesArray()) {
        try {
          Class<?> parentClass = Class.forName(className);
          // A screen that lists itself is skipped, so up never reopens the same screen.
          if (parentClass != activity.getClass()) {
            return parentClass;
          }
        } catch (ClassNotFoundException e) {
          // not part of this build, try the next one.
        }
      }
      // Null when the list is empty or every name fails to load or names this activity.
      return null;
    }
  }
}

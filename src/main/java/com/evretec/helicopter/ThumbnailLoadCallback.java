package com.evretec.helicopter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail if its view still waits for that file.
 */
public class ThumbnailLoadCallback {
  private final ImageView imageView;
  private final String imageFilename;

  /**
   * When binding, the view's tag must be set to the same file name, or the drawable is never
   * shown.
   */
  public ThumbnailLoadCallback(ImageView imageView, String imageFilename) {
    this.imageView = imageView;
    this.imageFilename = imageFilename;
  }

  /**
   * Runs on the main thread. A view whose tag is null or another file is left unchanged.
   */
  public void onDrawableLoaded(BitmapDrawable drawable) {
    // a recycled view may have been bound to another file since the load started.
    if (imageFilename.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
    }
  }
}

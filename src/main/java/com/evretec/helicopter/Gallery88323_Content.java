/*
 * Shows one full-size photo picked in the index: the position in the starting intent selects a
 * name from Gallery88323_photo_files, and that asset under the gallery folder is decoded into the
 * photo view. The AndromoActivity hooks supply the photo_detail_main layout and a toolbar. The up
 * arrow appears only when a class named in activity_000_classes loads and differs from this class.
 */
package com.evretec.helicopter;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen showing one photo of the index in full.
 */
public class Gallery88323_Content extends AndromoActivity {
  /**
   * 检查父Activity是否可达
   */
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery88323_activity_title);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_detail_main);
  }

  @Override
  protected boolean isParentReachable() {
    // ParentChecker.isReachable does not read the design argument; the result depends only on
    // findParentClass.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setToolbarTitle(R.string.Gallery88323_activity_title);

    // The index passes the position of the chosen photo as "index_position".
    int position = getIntent().getIntExtra("index_position", 0);
    String[] photoFiles = getResources().getStringArray(R.array.Gallery88323_photo_files);
    ImageView photo = findViewById(R.id.photo);
    // A missing extra gives position 0, the first photo. A position past the end of the array
    // throws ArrayIndexOutOfBoundsException, which this catch does not cover.
    try (InputStream in = getAssets().open("Gallery88323/gallery_0/" + photoFiles[position])) {
      photo.setImageBitmap(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      // An asset that cannot be opened only prints the stack trace, and the view keeps what the
      // layout gives it.
      e.printStackTrace();
    }
  }
}

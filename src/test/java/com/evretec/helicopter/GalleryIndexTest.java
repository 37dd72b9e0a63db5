/*
 * Robolectric tests of the photo index and its detail screen. They compare the first pixel of each
 * shown image with the pixel decoded straight from the matching asset. Thumbnails load
 * asynchronously, so the helpers poll the main looper until a drawable lands. WallpaperTest reuses
 * the static helpers.
 */
package com.evretec.helicopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
  static final String FOLDER = "Gallery88323/gallery_0/";

  @Before
  public void forgetCachedImages() {
    // ImageLoader is a lazy singleton that owns the cache. Nulling the field makes the next
    // getInstance build an empty one, so one test's cached thumbnails cannot make another test
    // pass.
    ImageLoader.instance = null;
  }

  static Gallery88323 startIndex() {
    return Robolectric.buildActivity(Gallery88323.class).setup().get();
  }

  static ImageView thumbnail(Gallery88323 index, int position) {
    return index.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
  }

  static void awaitImage(ImageView view) throws InterruptedException {
    // This allows up to 500 rounds of 10 ms. The sleep lets the loader thread decode, and idling
    // runs the callback it posted. On timeout it returns silently, and the caller's assertion
    // reports the failure.
    for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static int pixel(Drawable drawable) {
    // Only the top-left pixel is read, so two images with the same corner colour compare equal.
    return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
  }

  static int assetPixel(String path) throws Exception {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
      return BitmapFactory.decodeStream(in).getPixel(0, 0);
    }
  }

  static boolean upShown(Activity activity) {
    return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void indexShowsEachThumbnailSquareInTheComputedColumns() throws Exception {
    Gallery88323 index = startIndex();
    assertEquals("Photos", ((Toolbar) index.findViewById(R.id.toolbar)).getTitle());
    // 1080 px wide: three columns of 360 px, with 4 dp (12 px) spacing split around each cell.
    assertEquals(3, index.recyclerView.getNumColumns());
    String[] files = index.getResources().getStringArray(R.array.Gallery88323_photo_index_files);
    assertEquals(files.length, index.recyclerView.getChildCount());
    for (int i = 0; i < files.length; i++) {
      ImageView thumbnail = thumbnail(index, i);
      assertEquals(360, thumbnail.getWidth());
      assertEquals(360, thumbnail.getHeight());
      assertEquals(6, index.recyclerView.getChildAt(i).getPaddingLeft());
      awaitImage(thumbnail);
      assertEquals(assetPixel(FOLDER + files[i]), pixel(thumbnail.getDrawable()));
    }
  }

  @Test
  public void narrowDisplayRoundsUpToAnExtraColumn() {
    // 320 px wide: 106 px thumbnails fit 3.02 times, so a fourth column of 80 px.
    Gallery88323 index = startIndex();
    assertEquals(4, index.recyclerView.getNumColumns());
    assertEquals(80, thumbnail(index, 0).getWidth());
  }

  @Test
  public void reopenedIndexShowsCachedThumbnailsAtOnce() throws Exception {
    // The first index puts thumbnail 3 in the cache. The second must show it without waiting, and
    // its view must carry no tag.
    awaitImage(thumbnail(startIndex(), 3));
    ImageView cached = thumbnail(startIndex(), 3);
    assertNotNull(cached.getDrawable());
    assertNull(cached.getTag());
  }

  @Test
  public void loadedImageSkipsAViewRecycledForAnotherFile() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String path = FOLDER + "thumb_1.jpg";
    ImageView recycled = new ImageView(context);
    ImageView waiting = new ImageView(context);
    recycled.setTag(FOLDER + "thumb_2.jpg");
    waiting.setTag(path);
    ImageLoader loader = ImageLoader.getInstance(context);
    // Both calls miss the cache and each queues its own load. The single-thread executor runs them
    // in turn and posts each result to the main thread.
    assertNull(loader.loadDrawable(path, new ThumbnailLoadCallback(recycled, path)));
    assertNull(loader.loadDrawable(path, new ThumbnailLoadCallback(waiting, path)));
    awaitImage(waiting);
    assertNotNull(waiting.getDrawable());
    // The recycled view's tag names another file, so ThumbnailLoadCallback leaves it empty while
    // the waiting view gets the drawable.
    assertNull(recycled.getDrawable());
  }

  @Test
  public void tappedThumbnailOpensItsPhotoAndUpReturnsToTheIndex() throws Exception {
    Gallery88323 index = startIndex();
    assertFalse(upShown(index));
    index.recyclerView.getChildAt(1).performClick();
    // The tap only records the intent. The detail screen is built from it by hand, so the position
    // still travels in the intent.
    Intent intent = shadowOf(index).getNextStartedActivity();
    Gallery88323_Content detail =
        Robolectric.buildActivity(Gallery88323_Content.class, intent).setup().get();
    ImageView photo = detail.findViewById(R.id.photo);
    assertEquals(assetPixel(FOLDER + "photo_2.jpg"), pixel(photo.getDrawable()));
    assertTrue(upShown(detail));
    shadowOf(detail).clickMenuItem(android.R.id.home);
    assertEquals(Gallery88323.class.getName(),
        shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    assertTrue(detail.isFinishing());
  }
}

/*
 * Robolectric tests of the long-press wallpaper flow on the index. They cover the one-item menu
 * and the photo copy saved under Pictures/Helicopter Wallpaper. They check the media scan
 * broadcast and the "set as" chooser that points at a MediaStore row. Further cases cover the
 * WallpaperManager path when no app answers, a single toast per change the app made, and the
 * storage request with code 2 and its rationale.
 */
package com.evretec.helicopter;

import static com.evretec.helicopter.GalleryIndexTest.FOLDER;
import static com.evretec.helicopter.GalleryIndexTest.startIndex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  static AlertDialog longPress(Gallery88323 index, int position) {
    index.recyclerView.getChildAt(position).performLongClick();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void chooseSetAsWallpaper(Gallery88323 index, int position) {
    // Item 0 is the only entry, "Set as wallpaper".
    shadowOf(longPress(index, position)).clickOnItem(0);
  }

  static Gallery88323 startIndexWithStorage() {
    Gallery88323 index = startIndex();
    // With the storage permission granted up front, the tap goes straight to saving instead of
    // requesting it.
    shadowOf(index.getApplication()).grantPermissions(STORAGE);
    return index;
  }

  static void assertCopyOf(String photo, String copy) throws Exception {
    File file = new File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES), "Helicopter Wallpaper/" + copy);
    try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(FOLDER + photo)) {
      // The copy must match the asset byte for byte, not merely decode to the same pixels.
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
    }
  }

  static Intent setAsTarget(Gallery88323 index) {
    Intent chooser = shadowOf(index).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  static void broadcastWallpaperChanged(Gallery88323 index) {
    index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Idling delivers the broadcast to the receivers on the main looper before the caller checks
    // the toasts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void contextMenuSetsPhotoAsWallpaperThroughTheSetAsChooser() throws Exception {
    Gallery88323 index = startIndexWithStorage();
    AlertDialog menu = longPress(index, 1);
    assertEquals("Photo", shadowOf(menu).getTitle());
    assertEquals(1, menu.getListView().getAdapter().getCount());
    assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
    shadowOf(menu).clickOnItem(0);

    assertCopyOf("photo_2.jpg", "wallpaper.jpg");
    Intent scan = shadowOf(index.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    Intent setAs = setAsTarget(index);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    assertEquals("image/*", setAs.getType());
    Uri row = setAs.getData();
    // The data must be a row of the external images table: dropping its last path segment leaves
    // the table URI.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
        row.toString().substring(0, row.toString().lastIndexOf('/')));

    // a second wallpaper keeps the first copy.
    chooseSetAsWallpaper(index, 0);
    // wallpaper.jpg is taken, so the second copy gets a 1 before the extension, and the first
    // stays intact.
    assertCopyOf("photo_1.jpg", "wallpaper1.jpg");
    assertCopyOf("photo_2.jpg", "wallpaper.jpg");
  }

  @Test
  public void withNoSetAsAppThePhotoGoesToWallpaperManagerAndItsChangeIsToldOnce()
      throws Exception {
    Gallery88323 index = startIndexWithStorage();
    // A wallpaper change the app did not cause shows no toast.
    broadcastWallpaperChanged(index);
    assertEquals(0, ShadowToast.shownToastCount());

    // With this set, Robolectric makes starting an intent that no installed activity resolves
    // fail, which sends the app to WallpaperManager.
    shadowOf(index.getApplication()).checkActivities(true);
    chooseSetAsWallpaper(index, 2);
    // Position 2 is photo_3.jpg, and the system wallpaper bitmap must hold its pixels.
    assertEquals(GalleryIndexTest.assetPixel(FOLDER + "photo_3.jpg"), shadowOf(WallpaperManager
        .getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    broadcastWallpaperChanged(index);
    assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    broadcastWallpaperChanged(index);
    // A second change broadcast adds no toast, so the message belongs only to the one wallpaper
    // the app set.
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void withoutStorageTheRequestComesFirstAndOnlyAGrantCarriesOn() throws Exception {
    Gallery88323 index = startIndex();
    chooseSetAsWallpaper(index, 2);
    assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] {STORAGE},
        shadowOf(index).getLastRequestedPermission().requestedPermissions);
    // This drains the permission screen, so the null check below sees only activities started by
    // the results.
    shadowOf(index).getNextStartedActivity(); // the system's permission screen

    String[] permissions = {STORAGE};
    index.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
    // An empty result array, as Android gives when the request is interrupted, also counts as no
    // grant.
    index.onRequestPermissionsResult(2, permissions, new int[0]);
    assertNull(shadowOf(index).getNextStartedActivity());

    // Only a granted result resumes the pending save of position 2.
    index.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
    assertCopyOf("photo_3.jpg", "wallpaper.jpg");
    assertEquals(Intent.ACTION_ATTACH_DATA, setAsTarget(index).getAction());
  }

  @Test
  public void afterARefusalTheRationaleAsksBeforeTheRequest() {
    Gallery88323 index = startIndex();
    // This acts as if the user refused once, so the app must explain before it asks again.
    shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    chooseSetAsWallpaper(index, 0);
    assertNull(shadowOf(index).getLastRequestedPermission());

    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(index.getString(R.string.file_save_permission_request),
        shadowOf(rationale).getMessage());
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // AlertDialog delivers the button click through a main-looper message, so the looper is idled
    // before the request is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
  }
}

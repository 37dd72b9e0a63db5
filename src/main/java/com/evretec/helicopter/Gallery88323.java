/*
 * Shows photo thumbnails from a bundled asset folder as a grid or list, and lets the user open a
 * photo, set it as wallpaper or share it. onCreate sizes square thumbnails from the display, picks
 * a layout manager and binds PhotoAdapter, whose ThumbnailHolder sends taps to onPhotoClick and
 * builds a context menu whose item id is the adapter position. onContextItemSelected dispatches on
 * the menu group: group 1 passes a storage-permission check (request code 2, position held in
 * pendingPosition) before reaching setAsWallpaper, and group 3 opens a share chooser. The
 * wallpaperPending flag links the direct WallpaperManager path to WallpaperReceiver, which shows a
 * success toast on the next wallpaper-changed broadcast.
 */
package com.evretec.helicopter;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index with a scrollable list of photos.
 */
public class Gallery88323 extends AndromoActivity implements
    PhotoClickListener {
  /**
   * Request code used for the storage permission request when setting
   * wallpapers.
   */
  int permissionRequestCode;

  /**
   * 存储权限请求期间暂时存储一个选择照片的位置
   */
  private int pendingPosition;

  /**
   * 主题资源识别
   */
  int themeResId = -1;

  /**
   * 内容适配器，处理RecyclerView中照片文件的绑定
   */
  PhotoAdapter adapter;

  /**
   * recycler view.
   */
  protected RecyclerView recyclerView;

  /**
   * layout管理器.
   */
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * The position of the last selected entity in the list.
   */
  private int selectedPosition = -1;

  /**
   * 是否正在等待壁纸更改的广播
   */
  private boolean wallpaperPending = false;

  /**
   * Whether wallpaper handling is enabled.
   */
  private static boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();

  /**
   * Whether sharing is enabled.
   */
  private static boolean shareEnabled = false;

  /**
   * Broadcast receiver for handling wallpaper feedback.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /**
   * 以下三行配置尺寸
   */
  private int thumbnailWidth = 0;
  /**
   * Filled in by onCreate from the display width; it becomes the span count of the
   * GridLayoutManager.
   */
  private int columnCount = 0;
  /**
   * Selects the layout manager in onCreate: 1 gives a grid with columnCount columns, and 0 or any
   * other value gives a vertical list.
   */
  private int layoutType = 1;

  /**
   * 检查父Activity是否可达
   */
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

  /**
   * Broadcast receiver for handling wallpaper notifications.
   */
  final class WallpaperReceiver extends BroadcastReceiver {
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the WallpaperManager paths set this flag, so wallpaper changes made through the
      // chooser or by other apps show no toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        // Cleared so that one pending request produces at most one success toast.
        wallpaperPending = false;
      }
    }
  }

  /**
   * List content adapter.
   *
   */
  public static final class PhotoAdapter
      extends RecyclerView.Adapter {
    /**
     * Inflater used to create views.
     */
    private final LayoutInflater inflater;

    /**
     * Image loader for loading preview icons.
     */
    private ImageLoader imageLoader = null;

    /**
     * photo filename resource
     */
    int photoFilesResId = R.array.Gallery88323_photo_index_files;

    /**
     * String array containing all photo filenames.
     */
    String[] photoFiles;

    /**
     * Resources used to load the photo filenames.
     */
    Resources resources;

    /**
     * Size of thumbnails to display.
     */
    private int thumbnailSize;

    /**
     * Callback which handles click events on list elements.
     */
    private PhotoClickListener clickListener;

    /**
     * Reads the filename array once at construction; getItemCount and every bind use that
     * snapshot.
     */
    public PhotoAdapter(Context context,
                        int thumbnailSize,
                        PhotoClickListener clickListener) {
      super();
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ImageLoader.getInstance(context);
      this.resources = context.getResources();
      // The activity resolves the same positions against Gallery88323_photo_files, so an index
      // names the same photo in both places only when the two arrays list photos in the same
      // order.
      this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return this.photoFiles.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
      // Every holder receives the same square edge length, which onCreate computed as the column
      // width.
      return new ThumbnailHolder(view,
          this.thumbnailSize,
          this.clickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
      if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
        // The asset path is a fixed folder prefix followed by the array entry, so an entry "a.jpg"
        // becomes "Gallery88323/gallery_0/a.jpg".
        final String imageFilename = "Gallery88323/gallery_0/" + this.photoFiles[position];
        ThumbnailLoadCallback loadCallback = new ThumbnailLoadCallback
            (thumbnailHolder.thumbnail,
                imageFilename);
        // The tag is set before the load and cleared below when a drawable comes back at once, so
        // a non-null tag marks a view whose image was handed to loadCallback instead.
        thumbnailHolder.thumbnail.setTag(imageFilename);
        BitmapDrawable bitmapDrawable = this.imageLoader.loadDrawable(imageFilename,
            loadCallback);
        // A null result means the image was not available synchronously; the view keeps its
        // current drawable until the callback acts.
        if (bitmapDrawable != null) {
          thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }

    /**
     * 缩略图的ViewHolder.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View
        .OnClickListener, View.OnCreateContextMenuListener {
      /**
       * Thumbnail to assign bitmap to.
       */
      ImageView thumbnail = null;

      /**
       * 点击监听
       */
      private PhotoClickListener clickListener;

      /**
       * Registers itself as both the click listener and the context-menu listener of the entry
       * view.
       */
      public ThumbnailHolder(View view,
                             int thumbnailSize,
                             PhotoClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(this);
        // With wallpaper and sharing both disabled, no context-menu listener is set and a long
        // press shows no menu.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        // If the layout has no thumbnail view, the field stays null and onBindViewHolder skips
        // binding for this holder.
        this.thumbnail = view.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
              thumbnailSize));
        }
      }

      @Override
      public final void onClick(View v) {
        // retrieve the position the view was clicked at.
        if (clickListener != null) {
          // This can be RecyclerView.NO_POSITION (-1) during a pending layout pass; the value is
          // passed on unchanged.
          int position = this.getAdapterPosition();
          // invoke click listener.
          clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position becomes the menu item id; onContextItemSelected reads it back with
        // getItemId and hands -1 to the superclass.
        int position = this.getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // group 1: wallpaper, group 3: share
        if (wallpaperEnabled) {
          // The group ids 1 (wallpaper) and 3 (share) are the case labels that
          // onContextItemSelected switches on.
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }
      }
    }
  }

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
    return false;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    // resolve parent class names from resources and return them as array.
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean isParentReachable() {
    // check whether the configured parent activity is reachable.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // install wallpaper service listener.
    IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registration here must stay paired with the unregister in onDestroy, because unregistering a
    // receiver that was never registered throws IllegalArgumentException.
    this.registerReceiver(this.wallpaperReceiver, wallpaperIntentFilter);

    // The theme is looked up only while the field still holds the unset marker -1.
    if (themeResId == -1) {
      themeResId = ThemeResolver.getThemeResId(this);
    }

    this.setToolbarTitle(R.string.Gallery88323_activity_title);

    this.recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      // 在grid表里查找列数。
      // 首先获得display尺寸.
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      // Column sizing starts from the display dimensions, so the result follows the orientation at
      // creation time.
      Display display = wm.getDefaultDisplay();

      // 预览设置为至少3列.
      this.thumbnailWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      // 计算列数
      this.columnCount = display.getWidth() / this.thumbnailWidth;

      // 检查是否需要额外的列
      if (this.columnCount < (double)display.getWidth() / this.thumbnailWidth) {
        // Integer division drops the remainder; if any remains, one more column is added so the
        // columns shrink to fill the width. For example, on a 1920x1080 display the thumbnail is
        // min(640, 360) = 360, 1920/360 = 5 with a remainder, so there are 6 columns.
        this.columnCount++;
      }
      // The width is recomputed so the columns span the display: 1920/6 = 320 px. On a 1080x1920
      // display the thumbnail is min(360, 640) = 360, which gives exactly 3 columns and stays 360.
      this.thumbnailWidth = display.getWidth() / this.columnCount;
      // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
      // relayout of itself on item changes.
      this.recyclerView.setHasFixedSize(true);
      switch (layoutType) {
        case 0:
          this.layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          this.layoutManager = new GridLayoutManager(this, this.columnCount);
          break;
        default:
          this.layoutManager = new LinearLayoutManager(this);
      }
      this.recyclerView.setLayoutManager(this.layoutManager);
      // The activity itself is the click listener, and the computed column width is used as the
      // square thumbnail size.
      adapter = new PhotoAdapter(this, this.thumbnailWidth, this);
      if (layoutType == 1) {
        // Spacing decoration is added only for the grid layout, not for the list.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      this.recyclerView.setAdapter(adapter);
    }
    // load the content layout ad.
    AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // 取消注册墙纸广播接收器
    this.unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    // propagate back key press event.
    super.onBackPressed();
  }

  /**
   * 延迟加载广告的回调
   */
  @Override
  public void onDelayedAdLoad() {
    // Reloads the same content ad slot that onCreate filled.
    super.onDelayedAdLoad();
    // load the content layout ad.
    AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout));
  }

  @Override
  public final void onPhotoClick(int index) {
    // 创建一个意图以显示选定照片
    try {
      // The detail activity is resolved by name at runtime; if the class cannot be found, the tap
      // silently does nothing.
      Class<?> detailClass = Class.forName("com.evretec.helicopter.Gallery88323_Content");

      Intent intent = new Intent(this, detailClass);
      // If the detail activity is already in the task, the activities above it are cleared and
      // that instance receives the intent.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The adapter position is passed as "index_position"; the same position indexes the photo
      // arrays in this activity.
      intent.putExtra("index_position", index);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
      // do nothing.
    }
  }

  /**
   * 将选择的照片通过copy添加到手机相册
   * @param photoPosition 照片itemID
   * @param wallpaper 是否是墙纸作为参数
   * @return 复制后文件的URI，或null
   */
  private Uri copyPhotoToPictures(int photoPosition, boolean wallpaper) {
    // getPhotoPath returns "" when the array entry is empty, and the whole copy is then skipped,
    // giving a null return.
    String photoPath = this.getPhotoPath(photoPosition);
    Uri imageUri = null;
    File imageFile = null;

    if (photoPath != "") {
      // parse photo path
      Uri photoUri = Uri.parse(photoPath);
      if (photoUri != null) {
        // derive base name and extension from the photo filename.
        String filename = photoUri.getLastPathSegment();
        // The extension keeps its dot: "heli.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        String basename;
        // A wallpaper copy is always named "wallpaper" plus the source extension, so "heli.png"
        // becomes "wallpaper.png", or "wallpaper1.png" and so on once uniqueFileUri finds clashes.
        if (wallpaper) {
          if (filename == null || "".equals(filename)) {
            basename = "wallpaper";
            extension = ".jpg";
          } else {
            basename = "wallpaper";
            extension = filename.substring(filename.lastIndexOf("."));
          }
        } else {
          if (filename == null || "".equals(filename)) {
            basename = "image";
            extension = ".jpg";
          } else {
            basename = filename;
          }
        }

        // 确保图像目录存在
        File pictureFolder;
        // getExternalStoragePublicDirectory exists from API 8 (Froyo); older devices build the
        // same Pictures path by hand. Both branches end in the "Helicopter Wallpaper" folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Helicopter Wallpaper");
        } else {
          pictureFolder = new File(Environment.getExternalStorageDirectory()
              + File.separator
              + "Pictures" + File.separator + "Helicopter Wallpaper");
        }
        // The folder and any missing parents are created before a free file name is searched for
        // in it.
        if (!pictureFolder.exists()) {
          pictureFolder.mkdirs();
        }

        String photoFolder = pictureFolder.getAbsolutePath();

        // 辅助函数来查找目录中的一个独特的名字.
        if (photoFolder != null) {
          photoFolder = uniqueFileUri(photoFolder, basename, extension);
        }

        if (photoFolder != null) {
          // Parsing the file URI and taking its path recovers the absolute file path for the File
          // used as the copy target.
          imageUri = Uri.parse(photoFolder);
          if (imageUri != null) {
            imageFile = new File(imageUri.getPath());
          }
        }

        if (imageFile != null) {
          try {
            // 打开图像资源试图拷贝它们
            AssetFileDescriptor fileDescriptor = this.getResources().getAssets().openFd(photoPath);
            copyAssetToFile(fileDescriptor, imageFile);
            // The media scan broadcast lets the copied picture appear in gallery apps.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
          } catch (IOException e) {
            // log image copy operation failure.
            e.printStackTrace();
          }
        }
      }
    }

    // Non-null whenever a target name was chosen, even if the copy then failed; null when the
    // photo path was empty.
    return imageUri;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    // Only request code 2, which onContextItemSelected stores in permissionRequestCode, is handled
    // here; other codes go to the superclass.
    if (requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    // grantResults can be empty when the request is interrupted. A denial does nothing, and
    // pendingPosition keeps its last value.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // permission has been granted, continue as if permission was already granted.
      this.setAsWallpaper(this.pendingPosition);
    }
  }

  /**
   * Finds or inserts a Media content URL for the specified file.
   *
   * @param context    Android上下文.
   * @param mediaFile    要查找的媒体文件
   * @return 匹配内容的URL或null。
   */
  private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
    // MediaStore is searched by its DATA column, which holds absolute file paths, so the lookup
    // needs the exact absolute path.
    String filePath = mediaFile.getAbsolutePath();

    String[] projection = { MediaStore.Images.Media._ID };
    String selection = MediaStore.Images.Media.DATA + "=? ";
    String[] selectionArgs = new String[] { filePath };
    String sortOrder = null;
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection,
        selection,
        selectionArgs,
        sortOrder);
    // The first matching row's _ID is appended to the images URI, so an id of 42 yields
    // EXTERNAL_CONTENT_URI/42.
    if (cursor != null && cursor.moveToFirst()) {
      // if the file is already known than query ID.
      int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
      int id = cursor.getInt(idColumnIndex);
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (cursor != null) {
      cursor.close();
    }
    // A file that is on disk but not indexed is inserted with only its DATA path, and the URI
    // returned by insert is used.
    if (mediaFile.exists()) {
      // if the file exists but is not part of the media content provider, add it to the content provider.
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);
      return context.getContentResolver().insert
          (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // 如果媒体文件或提供者不存在，返回null
    return null;
  }

  private static String uniqueFileUri(String dirPath, String filename, String extension) {
    String fullName = filename + extension;
    File uniqueFile = new File(dirPath, fullName);
    int i = 0;
    while (uniqueFile.exists()) {
      i++;
      fullName = filename + i + extension;
      uniqueFile = new File(dirPath, fullName);
    }
    return "file://" + dirPath + File.separator + fullName;
  }

  /**
   * 将Android资产复制到一文件中.
   *
   * @param sourceAssetFileDescriptor            要复制的资源.
   * @param destination            目的地文件.
   */
  private static void copyAssetToFile(AssetFileDescriptor sourceAssetFileDescriptor, File destination)
      throws IOException {
    InputStream assetInputStream = null;
    OutputStream fileOutputStream = null;
    // Copies in 8 KB chunks; read returns -1 at the end of the asset, which ends the loop.
    byte[] buffer = new byte[8192];

    try {
      assetInputStream = new BufferedInputStream(sourceAssetFileDescriptor.createInputStream());
      fileOutputStream = new BufferedOutputStream(new FileOutputStream(destination));
      int length;
      while ((length = assetInputStream.read(buffer)) != -1) {
        fileOutputStream.write(buffer, 0, length);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown after logging so that copyPhotoToPictures's catch sees the failure.
      throw e;
    } finally {
      // Closing the BufferedOutputStream flushes its remaining buffered bytes into the destination
      // file.
      try {
        if (assetInputStream != null) {
          assetInputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        // log failure to close streams.
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Uses Gallery88323_photo_files, not the index array the adapter shows, and returns "" for an
   * empty entry.
   */
  private String getPhotoPath(int photoPosition) {
    String photoPath = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery88323_photo_files);
    if (photoFiles[photoPosition] != "") {
      photoPath = "Gallery88323/gallery_0/" + photoFiles[photoPosition];
    }
    return photoPath;
  }

  /**
   * With wallpaper disabled this does nothing. On Gingerbread or later, or when WallpaperHelper
   * asks for it, it goes through the "set as" chooser; otherwise it streams the asset straight to
   * WallpaperManager.
   */
  private void setAsWallpaper(int photoPosition) {
    if (!wallpaperEnabled) {
      // wallpaper handling is disabled.
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
      // use improved "set as..." intent, present starting with Gingerbread.
      this.openSetAsChooser(photoPosition);
    } else {
      // use the wallpaper manager directly on older Android versions.
      String photoPath = this.getPhotoPath(photoPosition);
      if (photoPath != "") {
        try {
          // The flag is set before setStream so that the wallpaper-changed broadcast finds it
          // already true.
          this.wallpaperPending = true;
          InputStream imageInputStream = this.getResources().getAssets().open(photoPath);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          wallpaperManager.setStream(imageInputStream);
          imageInputStream.close();
          this.getActivityTitleForAnalytics();
        } catch (IOException e) {
          // Reset on failure so that a later unrelated wallpaper change does not show a success
          // toast.
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  private void openSetAsChooser(int photoPosition) {
    if (!wallpaperEnabled) {
      // wallpaper handling is disabled.
    } else {
      // try to create "set as..." intent.
      String photoPath = this.getPhotoPath(photoPosition);
      if (photoPath != "") {
        // wallpaperEnabled is true on this branch, so the copy is named wallpaper<n><ext> in the
        // public Pictures folder.
        Uri sourceFileUri = this.copyPhotoToPictures(photoPosition, wallpaperEnabled);
        File mediaFile = new File(sourceFileUri.getPath());
        // The copied file is resolved to a MediaStore content URI; if none is found or created, no
        // chooser is shown.
        Uri mediaUri = findOrInsertMediaUri(this, mediaFile);
        if (mediaUri != null) {
          // ACTION_ATTACH_DATA with an image type is the "set as" action; the grant flags let the
          // chosen app access the content URI.
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(mediaUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chooserIntent = Intent.createChooser(intent,
              this.getString(R.string.set_as_chooser_title));
          // The chooser starts in a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          this.getActivityTitleForAnalytics();

          try {
            // If nothing can handle the chooser, WallpaperHelper's fallback is tried first, and
            // otherwise the asset is streamed directly to WallpaperManager as in setAsWallpaper.
            this.startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            if (WallpaperHelper.isFallbackAvailable()) {
              WallpaperHelper.launchFallback(this);
            }
            else {
              // try to set the wallpaper image from asset file directly.
              try {
                if (photoPath != "") {
                  try {
                    // Set before setStream for the same reason as in setAsWallpaper, so that
                    // WallpaperReceiver can show the success toast.
                    this.wallpaperPending = true;
                    InputStream imageInputStream = this.getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(imageInputStream);
                    imageInputStream.close();
                    this.getActivityTitleForAnalytics();
                  } catch (IOException f) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException f) {
                // do nothing!
              }
            }
          }
        } else {
          // copying the image resource failed.
        }
      } else {
        // photo URL not found.
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // get the context menu information.
    int menuPosition = item.getItemId();
    // An id of -1 means the holder had no adapter position when the menu was built.
    if (menuPosition == -1) {
      // no item position, let the super class handle it.
      return super.onContextItemSelected(item);
    }
    // The groups come from onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
    // with no action.
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          // Code 2 is the value onRequestPermissionsResult checks. The position is saved because
          // the permission result arrives asynchronously.
          this.permissionRequestCode = 2;
          this.pendingPosition = menuPosition;
          if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Returns true when the user denied the permission before without choosing "don't ask
            // again", so an explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              // if permission was previously rejected, display a permission
              // request dialog and, if confirmed, show the system permission
              // request.
              String permissionMessage = this.getString(R.string.file_save_permission_request);
              // Only a BUTTON_POSITIVE press starts the system permission request; any other
              // button leaves the wallpaper unset.
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    // make a permission request while this activity is active
                    ActivityCompat.requestPermissions(Gallery88323.this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        permissionRequestCode);
                  }
                }
              };
              new android.support.v7.app.c.a(this)
                  .b(permissionMessage)
                  .a(listener)
                  .b(listener)
                  .d()
                  .show();
            } else {
              // make a permission request while this activity is active, no dialog desired.
              String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
              // The result arrives in onRequestPermissionsResult, which calls setAsWallpaper with
              // pendingPosition.
              ActivityCompat.requestPermissions(this, permissions, this.permissionRequestCode);
            }
          } else {
            // permission is already available, set the wallpaper.
            this.setAsWallpaper(this.pendingPosition);
          }
        }
        // The item counts as consumed even when wallpaper is disabled or permission is still
        // pending.
        return true;
      case 2:
        // no action for this group.
        return true;
      case 3:
        if (shareEnabled) {
          // share the image with another application.
          Intent shareIntent = null;
          if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The type is always declared as image/jpeg, whatever the asset's actual extension is.
            shareIntent.setType("image/jpeg");
            String photoPath = this.getPhotoPath(menuPosition);
            if (photoPath != "") {
              // The stream URI is the asset path appended to the app's FileAssetProvider
              // authority, for example ".../FileAssetProvider/Gallery88323/gallery_0/a.jpg".
              shareIntent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.evretec.helicopter.provider.FileAssetProvider/" + photoPath));
              shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            } else {
              shareIntent = null;
            }
          }
          if (shareIntent != null) {
            // Starts the share chooser only when a photo path was found.
            this.startActivity(shareIntent);
          }
        }
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

}

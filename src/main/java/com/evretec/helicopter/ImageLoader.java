package com.evretec.helicopter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads asset images off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader {
  /**
   * Tests set this to null to start with an empty cache.
   */
  static ImageLoader instance;

  private final Context context;
  /**
   * LruCache counts entries here, not bytes: it holds at most 64 drawables and drops the least
   * recently used first.
   */
  private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
  /**
   * There is one background thread, so loads run one at a time in request order.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ImageLoader(Context context) {
    this.context = context;
  }

  public static synchronized ImageLoader getInstance(Context context) {
    if (instance == null) {
      // The application context is kept, so the singleton holds no activity alive.
      instance = new ImageLoader(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Answers the cached drawable of an asset, or null after starting to load it; the callback
   * then gets it on the main thread.
   */
  public BitmapDrawable loadDrawable(final String path, final ThumbnailLoadCallback callback) {
    BitmapDrawable cached = cache.get(path);
    if (cached != null) {
      return cached;
    }
    // A path that is already loading is loaded again; each call gets its own callback.
    executor.execute(() -> {
      try (InputStream in = context.getAssets().open(path)) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
            BitmapFactory.decodeStream(in));
        // The cache is touched only on the main thread, and it is filled before the callback runs.
        mainHandler.post(() -> {
          cache.put(path, drawable);
          callback.onDrawableLoaded(drawable);
        });
      } catch (IOException e) {
        // On failure the callback is never called.
        e.printStackTrace();
      }
    });
    return null;
  }
}

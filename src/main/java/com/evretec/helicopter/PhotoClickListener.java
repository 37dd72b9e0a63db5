package com.evretec.helicopter;

/**
 * Receives taps on the photo at an adapter position.
 */
public interface PhotoClickListener {
  /**
   * index counts from zero, as adapter positions do.
   */
  void onPhotoClick(int index);
}

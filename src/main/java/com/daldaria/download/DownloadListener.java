/*
 * Receives a download's start signal and its progress.
 */
package com.daldaria.download;

public interface DownloadListener {
  void onStart();

  void onDownload(long total, long current, boolean isCompleted);
}

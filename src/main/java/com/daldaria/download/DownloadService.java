package com.daldaria.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Downloads the new APK whose URL UpdateDialog passes as "key_download_url". DownloadTask runs
 * the download on its own threads and shows the progress notification.
 */
public class DownloadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("key_download_url");
        new DownloadTask(this).download(url);
        return START_NOT_STICKY;
    }
}

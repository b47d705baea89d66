/*
 * Downloads an APK through HttpApi's download service, acting as its own progress listener, and
 * mirrors progress in one notification. Each progress call updates the percentage; on completion
 * it shows a tap-to-install notification and, after a 50 ms delay, launches the package installer.
 * apkFile comes from the download result, or falls back to FileUtils.getDownloadApkPath("dev") on
 * failure or when still unset.
 */
package com.daldaria.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.daldaria.R;
import com.daldaria.net.HttpApi;
import com.daldaria.util.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadTask implements DownloadListener {
  /**
   * One fixed id, so every notify replaces the same notification instead of stacking new ones.
   */
  private static final int ID_DOWN_LOAD = 10;
  private Context context;
  private NotificationManager manager;
  private NotificationCompat.Builder builder;
  private File apkFile;
  private PendingIntent pendingIntent;

  public DownloadTask(Context context) {
    this.context = context.getApplicationContext();
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    builder = new NotificationCompat.Builder(this.context).setSmallIcon(R.drawable.ico_logo)
        .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_logo))
        .setContentTitle("正在下载...")
        .setProgress(100, 0, false)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setShowWhen(true);
  }

  /**
   * Both subscription and result handling run on the io scheduler, so the callbacks below touch
   * the builder off the main thread.
   */
  public void download(String url) {
    HttpApi.getDownloadService(this)
        .download(url, FileUtils.getDownloadApkPath("dev"))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Action1<File>() {
          @Override public void call(File file) {
            if (file != null) {
              apkFile = file;
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // On failure the title switches to a failed message and setProgress(0, 0, false)
            // removes the bar.
            apkFile = new File(FileUtils.getDownloadApkPath("dev"));
            builder.setContentTitle("下载失败").setProgress(0, 0, false);
            manager.notify(ID_DOWN_LOAD, builder.build());
          }
        });
  }

  @Override public void onStart() {
    manager.notify(ID_DOWN_LOAD, builder.build());
  }

  @Override public void onDownload(long total, long current, boolean isCompleted) {
    // Example: current 512, total 1024 gives 0.5 and progress 50. With total 0 the float division
    // gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
    float percent = ((float) current) / total;
    int progress = (int) (percent * 100);
    builder.setProgress(100, progress, false).setContentText(progress + "%");
    manager.notify(ID_DOWN_LOAD, builder.build());

    if (isCompleted) {
      Observable.just(0)
          .delay(50, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<Integer>() {
            @Override public void call(Integer integer) {
              notifyNotification();
              // Starting an activity from the application context works because installIntent sets
              // FLAG_ACTIVITY_NEW_TASK.
              context.startActivity(installIntent());
            }
          }, new Action1<Throwable>() {
            // Even if the delayed step fails, the notification still switches to its finished,
            // tap-to-install state.
            @Override public void call(Throwable throwable) {
              notifyNotification();
            }
          });
    }
  }

  private void notifyNotification() {
    // The install PendingIntent is built once and cached, so later completions reuse it.
    if (pendingIntent == null) {
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      stackBuilder.addNextIntent(installIntent());
      pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pendingIntent);
    }
    builder.setProgress(100, 100, false).setContentText("100%");
    builder.setContentTitle("下载完成，点击安装");
    manager.notify(ID_DOWN_LOAD, builder.build());
  }

  private Intent installIntent() {
    Intent install = new Intent(Intent.ACTION_VIEW);
    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Lets the installer read the file behind the URI.
    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    install.setDataAndType(getInstallUri(), "application/vnd.android.package-archive");
    return install;
  }

  private Uri getInstallUri() {
    // Falls back to the default path when no download result has set the file.
    if (apkFile == null) {
      apkFile = new File(FileUtils.getDownloadApkPath("dev"));
    }
    return Uri.fromFile(apkFile);
  }
}

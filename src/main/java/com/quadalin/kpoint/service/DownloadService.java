/*
 * Downloads a file from a URL given in the start intent, reports progress in a custom
 * notification, then opens the finished file with the package installer. onStartCommand builds the
 * RemoteViews first. startDownload then posts the notification and hands the URL to
 * FileDownloader. The listener callbacks edit the same RemoteViews and re-post notification 0, so
 * each update replaces the last. Nothing happens when the intent or its extras are null.
 */
package com.quadalin.kpoint.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.config.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadService extends Service {
    private Notification mNotification = null;
    private NotificationManager mNotificationManager = null;
    /**
     * Created lazily by setRemoteViews and shared by every later update; startDownload and the
     * listener assume it is already set.
     */
    private RemoteViews mRemoteViews = null;
    private PendingIntent mPendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String url = extras.getString("url");
                // Builds the RemoteViews at 0% before startDownload, which passes them to the
                // notification builder.
                setRemoteViews(0, AppApplication.getStringById(R.string.app_update_down));
                //开始下载
                startDownload(url);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void setRemoteViews(int progress, String text) {
        // The title is set only when the views are first made; later calls change just the bar and
        // the status text.
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_upload_notification);
            mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.getStringById(R.string.app_update_title));
        }
        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
        // The maximum is fixed at 100, so progress is a percentage rather than a byte count.
        mRemoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
        mRemoteViews.setTextViewText(R.id.tv_notification_progress, text);
    }

    private void startDownload(String url) {
        mNotification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(AppApplication.getStringById(R.string.app_update_title))
                .setOngoing(false)
                .setContent(mRemoteViews)
                .build();
        // Assigning replaces any flags the builder set, leaving only auto-cancel.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null)
            return;
        // Id 0 is reused by every later notify, so the system updates this one notification
        // instead of adding new ones.
        mNotificationManager.notify(0, mNotification);


        File file = new File(AppConfig.DOWNLOAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(AppConfig.DOWNLOAD_PATH);
        file.delete();

        FileDownloader.getImpl().create(url).setPath(AppConfig.DOWNLOAD_PATH).setListener(
                new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The 100L makes the multiplication run in long, so large byte counts
                        // cannot overflow int; for example, 512 of 2048 bytes gives 51200 / 2048 =
                        // 25.
                        int progress_value = (int) (soFarBytes * 100L / totalBytes);
                        // Only values from 0 to 99 show the bar; any other value hides it and
                        // shows the failure text.
                        if (progress_value >= 0 && progress_value < 100) {
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
                            setRemoteViews(progress_value, AppApplication.getStringById(R.string.app_update_down));

                        } else {
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                            mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_failure));
                        }
                        mNotificationManager.notify(0, mNotification);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task){
                        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                        mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.getStringById(R.string.app_name));
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_complete));

                        // The download was given AppConfig.DOWNLOAD_PATH as its path, so the
                        // finished file is looked for there.
                        File apkFile = new File(AppConfig.DOWNLOAD_PATH);
                        if (apkFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", apkFile);

                            } else {
                                data = Uri.fromFile(apkFile);
                            }
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                            // Needed because the activity is started from a Service, which has no
                            // task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The same intent becomes the notification's tap action, so tapping
                            // the notification later opens the installer again.
                            mPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mNotification.contentIntent = mPendingIntent;
                        }
                        mNotificationManager.notify(0, mNotification);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_failure));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}

/*
 * Downloads an update APK from the URL in the Client_Version_Update_Path preference to external
 * storage, showing progress in notification 1. After a successful download it opens the system
 * installer only when the downloaded archive's signatures equal the installed app's. Each start
 * runs one download task, and the service stops itself when that task ends. onPreExecute creates
 * the shared builder on the main thread before any progress or result callback uses it.
 */
package com.velberia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velberia.Utils.SharedPreferencesEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import net.welritra.avclient.R;

public class UpdateVersionService extends Service {
    private NotificationManager manager = null;
    private NotificationCompat.Builder builder;
    private File file;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start request launches a new download task.
        new UpdateVersiontask().execute();
    }

    public class UpdateVersiontask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL url = new URL(SharedPreferencesEntity.getInstance().getString("Client_Version_Update_Path"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    if (inputStream != null) {//判断是否有数据返回
                        // The file name is taken from the URL's last path segment, so every
                        // download of the same name overwrites one file.
                        file = getFile(SharedPreferencesEntity.getInstance().getString("Client_Version_Update_Path"));
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        // -1 when the server sends no length, as with chunked transfer.
                        int apkSize = connection.getContentLength();
                        int downloadsize = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            downloadsize += len;
                            if (apkSize > 0) {//无长度（分块传输）时不算进度
                                // Long arithmetic keeps the count from overflowing int past about
                                // 21 MB; for example, 1,024,000 of 2,048,000 bytes gives 50.
                                int progress = (int) (downloadsize * 100L / apkSize);
                                publishProgress(progress);
                            }
                        }
                        fileOutputStream.close();
                        fileOutputStream.flush();
                    }
                    inputStream.close();
                    connection.disconnect();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            builder.setContentText(result ? "完成" : "下载失败");
            Notification notification = builder.build();
            // Assignment replaces all flags, so the finished notification can be dismissed and
            // cancels on tap.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            //发送通知
            manager.notify(1, notification);
            if (result) {
                installApk(SharedPreferencesEntity.getInstance().getString("Client_Version_Update_Path"));
            }
            // Stops the service whether the download succeeded or failed.
            stopSelf();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            builder.setContentText("下载中...");
            builder.setProgress(100, values[0], false);
            Notification notification = builder.build();
            // The user cannot clear the notification while the download runs.
            notification.flags = Notification.FLAG_NO_CLEAR;
            //发送通知
            manager.notify(1, notification);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //初始化通知
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setProgress(100, 0, false);
            // The start, progress and result states all use id 1, so each update replaces the same
            // notification.
            manager.notify(1, builder.build());

        }
    }

    protected File getFile(String apk_address) {
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getFilePath(apk_address));
    }

    public String getFilePath(String apk_address) {
        // Keeps the leading slash: ".../dl/client.apk" gives "/client.apk", which getFile places
        // under the external storage root.
        return apk_address.substring(apk_address.lastIndexOf("/"), apk_address.length());
    }

    protected void installApk(String apk_address) {
        File apkFile = getFile(apk_address);
        // Returns without notice when the signatures differ or cannot be read, so no installer
        // opens.
        if (!hasSameSignature(apkFile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing archive or empty signature data counts as a mismatch. Arrays.equals then
            // compares the signatures element by element, so their order must match.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}

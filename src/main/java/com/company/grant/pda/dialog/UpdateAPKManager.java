/*
 * Offers a new app version in an alert, and if the user chooses to download, shows a horizontal
 * progress dialog while a background thread streams the APK from apkUrl to a file under
 * AppConfig's save path. The thread never touches views: it posts DOWN_UPDATE, DOWN_OVER or
 * DOWN_ERROR messages to mHandler on the main looper. mHandler then moves the bar, or dismisses
 * the dialog and either starts the install or shows a failure toast. checkUpdateInfo is the entry
 * point, and it stores the URL that downloadApk later reads.
 */
package com.company.grant.pda.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.company.grant.pda.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Update dialog: tells the user a new version exists, downloads its APK with a progress dialog and asks
 * Android to install it.
 */
public class UpdateAPKManager {

    /**
     * Message codes shared by downloadApk and mHandler. For DOWN_UPDATE, arg1 carries the percent;
     * for DOWN_OVER, obj carries the saved File.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    private Activity mContext;
    private String apkUrl;
    private ProgressDialog progressDialog;

    // The download thread reports here, so the dialog is only touched on the main thread.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // With an unknown content length the percent stays 0, so the bar sits at 0
                    // until DOWN_OVER arrives.
                    progressDialog.setProgress(msg.arg1);
                    break;
                case DOWN_OVER:
                    progressDialog.dismiss();
                    installApk((File) msg.obj);
                    break;
                case DOWN_ERROR:
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateAPKManager(Activity context) {
        this.mContext = context;
    }

    // 显示新版本信息：下载 / 以后再说
    public void checkUpdateInfo(String apkUrl, String versionLabel, String releaseNote) {
        // Kept in a field because the download thread, started later from the dialog button, reads
        // it.
        this.apkUrl = apkUrl;
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + versionLabel)
                .setMessage(releaseNote)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays up until mHandler dismisses it on DOWN_OVER or
        // DOWN_ERROR.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }).start();
    }

    private void downloadApk() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.connect();
            // This is -1 when the server sends no length, and the percent step below then reports
            // 0.
            int length = conn.getContentLength();
            new File(AppConfig.Url_Base_savePath).mkdirs();
            File apkFile = new File(AppConfig.Url_Base_savePath + AppConfig.Url_Base_saveFileName);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[4096];
            int count = 0;
            int lastPercent = -1;
            int n;
            while ((n = is.read(buf)) != -1) {
                fos.write(buf, 0, n);
                count += n;
                // The long multiply keeps count*100 from overflowing int past about 21 MB. For
                // example, 500000 of 2000000 bytes gives 50000000/2000000 = 25.
                int percent = length > 0 ? (int) (count * 100L / length) : 0;
                // Posts one message per new percent value rather than one per 4 KB buffer.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.obtainMessage(DOWN_UPDATE, percent, 0).sendToTarget();
                }
            }
            fos.close();
            is.close();
            conn.disconnect();
            mHandler.obtainMessage(DOWN_OVER, apkFile).sendToTarget();
        } catch (IOException e) {
            Log.e("UpdateAPKManager", "download failed", e);
            mHandler.sendEmptyMessage(DOWN_ERROR);
        }
    }

    // 请求系统安装apk
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

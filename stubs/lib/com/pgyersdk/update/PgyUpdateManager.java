// Stand-in for the Pgyer SDK's PgyUpdateManager: no update service here; register() offers only a version published by tests.
package com.pgyersdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

import org.litepal.LitePalApplication;

import java.io.File;

public class PgyUpdateManager {

    private static AppBean published;

    /** Makes a version available to later update checks; called from tests. */
    public static synchronized void publish(AppBean appBean) {
        published = appBean;
    }

    /** Asks Android to install the apk. */
    public static void installApk(File file) {
        Context context = LitePalApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {

        /**
         * register() reads only the update listener. forced, userCanRetry, deleteHistroyApk and
         * the download listener are stored but never used, so no update dialog or apk download
         * happens here, whereas the Pgyer SDK uses these settings for its own update dialog and
         * download.
         */
        private boolean forced;
        private boolean userCanRetry;
        private boolean deleteHistroyApk;
        private UpdateManagerListener updateManagerListener;
        private DownloadFileListener downloadFileListener;

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            this.userCanRetry = userCanRetry;
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            this.deleteHistroyApk = deleteHistroyApk;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener updateManagerListener) {
            this.updateManagerListener = updateManagerListener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener downloadFileListener) {
            this.downloadFileListener = downloadFileListener;
            return this;
        }

        /** Checks for an update; the listener is called on the main looper. */
        public PgyUpdateManager register() {
            final AppBean candidate;
            synchronized (PgyUpdateManager.class) {
                candidate = published;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (updateManagerListener == null) {
                        return;
                    }
                    try {
                        Context context = LitePalApplication.getContext();
                        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        if (candidate != null && candidate.getVersionCode() > installed) {
                            updateManagerListener.onUpdateAvailable(candidate);
                        } else {
                            updateManagerListener.onNoUpdateAvailable();
                        }
                    } catch (Exception e) {
                        updateManagerListener.checkUpdateFailed(e);
                    }
                }
            });
            return new PgyUpdateManager();
        }
    }
}

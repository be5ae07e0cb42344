// Stand-in for the Pgyer SDK's AppBean: a published app version.
package com.pgyersdk.update.javabean;

public class AppBean {

    private final String versionName;
    private final int versionCode;
    private final String downloadURL;
    private final String releaseNote;

    public AppBean(String versionName, int versionCode, String downloadURL, String releaseNote) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}

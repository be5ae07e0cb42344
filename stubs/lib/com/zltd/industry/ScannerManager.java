// Stand-in for the Zltd PDA scanner SDK's ScannerManager: its calls do nothing (no scan engine here).
package com.zltd.industry;

import android.view.KeyEvent;

public class ScannerManager {

    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);

        void onScannerResultChanage(byte[] result);
    }

    private static ScannerManager instance;

    public static synchronized ScannerManager getInstance() {
        if (instance == null) {
            instance = new ScannerManager();
        }
        return instance;
    }

    public void connectDecoderSRV() {
    }

    public void disconnectDecoderSRV() {
    }

    public void addScannerStatusListener(IScannerStatusListener listener) {
    }

    public void removeScannerStatusListener(IScannerStatusListener listener) {
    }

    /** 1 = single scan, 2 = continuous; the device default is single. */
    public int getScanMode() {
        return 1;
    }

    public int getDecoderType() {
        return 0;
    }

    public void singleScan() {
    }

    public void startContinuousScan() {
    }

    public void stopContinuousScan() {
    }

    public void dispatchScanKeyEvent(KeyEvent event) {
    }
}

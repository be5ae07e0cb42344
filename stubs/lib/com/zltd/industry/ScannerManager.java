// Stand-in for the Zltd PDA scanner SDK's ScannerManager: keeps connection state and listeners, decodes nothing (no scan engine here).
package com.zltd.industry;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class ScannerManager {

    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);

        void onScannerResultChanage(byte[] result);
    }

    private static ScannerManager instance;

    private final List<IScannerStatusListener> listeners = new ArrayList<>();
    private boolean connected;

    public static synchronized ScannerManager getInstance() {
        if (instance == null) {
            instance = new ScannerManager();
        }
        return instance;
    }

    public void connectDecoderSRV() {
        connected = true;
    }

    public void disconnectDecoderSRV() {
        connected = false;
    }

    public void addScannerStatusListener(IScannerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScannerStatusListener(IScannerStatusListener listener) {
        listeners.remove(listener);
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

/*
 * Application subclass that, on process start, stores itself in a static field, opens a
 * SharedManager store, loads four feedback sounds, opens the LitePal database and initialises
 * UnknownException. Screens then call the static helpers: playSound picks a loaded clip by number
 * 1 to 4, and startVibrate buzzes for 300 ms. Both helpers rely on onCreate having set myApp.
 */
package com.company.grant.pda.application;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.company.grant.pda.R;
import com.lorritra.library.exception.UnknownException;
import com.lorritra.library.storage.SharedManager;
import com.lorritra.library.utility.StringHelper;

import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class MyApp extends LitePalApplication {

    public static SharedManager shared;
    //全局数据
    public static String DATAJSONObject = "";
    public static MyApp myApp;//应用程序实例
    public static Vibrator mVibrator;//震动
    public static SoundPool mSoundPool;
    private static SparseIntArray mSparseIntArray;//声音编号 -> 已加载的音效ID

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // This must come first, because initSound passes myApp as the Context to SoundPool.load.
        myApp = this;
        if (shared == null) {
            shared = new SharedManager(this, "cache_PDA");
        }
        initSound();
        //初始化litepal数据库
        LitePal.getDatabase();
        //未捕获
        crashUnknownException();
    }

    /**
     * 异常捕捉
     */
    private void crashUnknownException() {
        UnknownException mUnknownException=UnknownException.getInstance();
        mUnknownException.init(getApplicationContext(), true);
    }


    /**
     * 初始化声音
     */
    public static void initSound() {
        // The pool survives repeated calls, but the map below is rebuilt each time and the clips
        // are loaded into the pool again.
        if (mSoundPool == null) {
            // SoundPool：它可以播放多个声音，其原理是将多个声音数据放在内存中，从而实现快速播放，所以它可以用来播放短而且对时间要求高的音频
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); //5播放音频的最大数量，STREAM_MUSIC音频的类型
        }

        //SparseIntArray 一个key为int型的map
        mSparseIntArray = new SparseIntArray();

        //语言包
        String languageType = Locale.getDefault().getLanguage();
        //空检查
        if (StringHelper.isNullOrEmpty(languageType)) languageType = "zh";
        //加载相应的语言包
        if (languageType.endsWith("zh") || languageType.endsWith("ZH")) {
            //(key,音频文件)
            mSparseIntArray.append(1, mSoundPool.load(myApp, R.raw.correct, 1));//1优先级
            // load returns an ID at once while decoding finishes asynchronously, so a playSound
            // right after startup may stay silent.
            mSparseIntArray.append(2, mSoundPool.load(myApp, R.raw.error, 1));
            mSparseIntArray.append(3, mSoundPool.load(myApp, R.raw.repeat, 1));
            mSparseIntArray.append(4, mSoundPool.load(myApp, R.raw.complete, 1));
        } else {
            // Any language code not ending in zh, for example "en", gets this second set under the
            // same keys 1 to 4, so playSound callers need no language check.
            mSparseIntArray.append(1, mSoundPool.load(myApp, R.raw.correcty, 1));
            mSparseIntArray.append(2, mSoundPool.load(myApp, R.raw.errory, 1));
            mSparseIntArray.append(3, mSoundPool.load(myApp, R.raw.repeaty, 1));
            mSparseIntArray.append(4, mSoundPool.load(myApp, R.raw.completey, 1));
        }

    }

    /**
     * 播放声音
     *
     * @param sound 数字 1 正确 2 错误 3 重复 4 完成
     */
    public static void playSound(int sound) {
        // Nothing plays if initSound never ran; a number with no entry, such as 5, makes
        // SparseIntArray.get return 0, which SoundPool does not play.
        if (mSoundPool != null) {
            //播放声音
            // 左/右音量大小都为1.0  优先级1 不循环 播放速度1.0
            //play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate)
            mSoundPool.play(mSparseIntArray.get(sound), 1, 1, 1, 0, 1);
        }

    }

    public static void startVibrate() {
        if (mVibrator == null) {
            // The vibrator is looked up lazily on the first call; this dereferences myApp, so
            // onCreate must have run.
            mVibrator = (Vibrator) myApp.getSystemService(Service.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(300);

    }

}

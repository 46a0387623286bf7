package com.zenvilin.vaultlocker.photohide;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.zenvilin.vaultlocker.photohide.listener.Listener;
import com.zenvilin.vaultlocker.photohide.utils.MyLifecycleHandler;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.io.File;

/**
 * Sets up the vault folders and the app-wide callbacks. Everything lives under ROOT_PATH on shared
 * storage; the data folders start with a dot so the gallery and the media scanner skip them.
 */
public class App extends Application {
    private static final long AD_INTERVAL_MS = 60 * 1000;
    private static App instance;

    public static String ROOT_PATH, NOMEDIA, IMG_PATH, VIDEO_PATH, VIDEOTHUMB_PATH, AUDIO_PATH,
            DOCUMENT_PATH, INTRUDER_PATH, TEMP_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);

        ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VaultLocker";
        NOMEDIA = ROOT_PATH + "/.nomedia";
        IMG_PATH = ROOT_PATH + "/.images";
        VIDEO_PATH = ROOT_PATH + "/.videos";
        VIDEOTHUMB_PATH = ROOT_PATH + "/.videothumbs";
        AUDIO_PATH = ROOT_PATH + "/.audios";
        DOCUMENT_PATH = ROOT_PATH + "/.documents";
        INTRUDER_PATH = ROOT_PATH + "/.intruders";
        // Wiped on screen-off and before each document is opened: nothing else may live here.
        TEMP_PATH = ROOT_PATH + "/.temp";
        for (String path : new String[]{NOMEDIA, IMG_PATH, VIDEO_PATH, VIDEOTHUMB_PATH, AUDIO_PATH,
                DOCUMENT_PATH, INTRUDER_PATH, TEMP_PATH}) {
            new File(path).mkdirs();
        }

        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // Screen on/off can only be received by a receiver registered at run time.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new Listener(), filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(new Listener(), filter);
        }
    }

    /**
     * True when at least AD_INTERVAL_MS have passed since the time stored under key; the current
     * time is then stored, so the next call within the interval returns false.
     */
    public static boolean isAdTimeExceeds(String key) {
        SmallDB db = new SmallDB(instance);
        String last = db.getString(key);
        long now = System.currentTimeMillis();
        if (!last.isEmpty() && now - Long.parseLong(last) < AD_INTERVAL_MS) return false;
        db.putString(key, String.valueOf(now));
        return true;
    }
}

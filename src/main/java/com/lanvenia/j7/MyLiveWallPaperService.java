/*
 * Live wallpaper service built on libGDX's Android backend. When the backend asks for its
 * application, it creates a MyWallpaperListener and initializes it with a default configuration.
 * The static isrunning flag is true between onCreate and onDestroy, so other code can check
 * whether the service exists. Lifecycle events are logged through Syso, and onStartCommand returns
 * START_STICKY so the system recreates the service after killing it.
 */
package com.lanvenia.j7;

import android.content.Intent;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class MyLiveWallPaperService extends AndroidLiveWallpaperService {
    MyWallpaperListener myWallpaperListener;
    public static boolean isrunning;

    @Override
    public void onCreate() {
        super.onCreate();
        isrunning = true;
        Syso("MyLiveWallPaperService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isrunning = false;
        Syso("MyLiveWallPaperService", "onDestroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        Syso("MyLiveWallPaperService", "onCreateEngine");
        return super.onCreateEngine();
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // Passed unchanged, so every backend setting keeps its default value.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        myWallpaperListener = new MyWallpaperListener();
        initialize(myWallpaperListener, config);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Syso("MyLiveWallPaperService", "onStartCommand");
        // With START_STICKY, a service recreated by the system can get a null intent; this method
        // ignores its intent anyway.
        return START_STICKY;
    }

    /**
     * Prints the tag and message joined by six dashes to standard output.
     */
    public static void Syso(String tag, String msg) {
        System.out.println(tag + "------" + msg);
    }
}

/*
 * Main screen that hosts a two-page ViewPager (FragmentTab1 and FragmentTab2), a music-volume seek
 * bar, and ads gated by user consent. During creation it resets the resource configuration, shows
 * a touch-blocking loading overlay and requests a consent update. Once ads may be requested, the
 * Mobile Ads SDK is initialized once, then an interstitial and a banner are loaded. The overlay
 * stays up until the interstitial is dismissed, fails, is skipped, or the user presses back;
 * isload and isRuning decide whether a loaded interstitial is still shown. Volume is synced in
 * both directions: moving the bar sets the stream, and a volume broadcast receiver updates the bar
 * and the percentage label.
 */
package com.lanvenia.j7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends FragmentActivity implements FragmentTab1.OnFACallLisner {
    String TAG = "MainActivity";
    ViewPager mypager;
    List<Fragment> fragments;
    FragmentTab1 Tab1;
    FragmentTab2 Tab2;
    AdRequest adRequest;
    InterstitialAd interstitial;
    RelativeLayout loading;
    /**
     * isload is true while the interstitial is still wanted. It is cleared when the ad loads,
     * fails to load or is dismissed, and when back hides the overlay.
     */
    boolean isload, cancel;
    /**
     * isRuning is true from initData and onResume until onPause, so an interstitial that finishes
     * loading in the background is not shown.
     */
    boolean isRuning;
    int currentVolume;
    int maxVolume;
    AudioManager audioManager;
    TextView volumetv;
    AppCompatSeekBar appCompatSeekBar;
    MyVolumeReceiver mVolumeReceiver;
    /**
     * Set from getPackageName in initData; FragmentTab2 uses it to leave this app out of its list.
     */
    public static String packgename;
    /**
     * Index of the selected pager page, written in onPageSelected. Because it is static, it keeps
     * its default of 0 until the first page change.
     */
    public static int now;
    public static int adIndex;
    private ConsentInformation consentInformation;
    /**
     * initializeMobileAdsSdk can be reached from the immediate check in onCreate, the update
     * callback and the form callback; this flag lets only the first call proceed.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        /*重置为默认配置*/
        Resources res = super.getResources();    //resource handle
        Configuration config = new Configuration();   //config 对象
        // Applies a default Configuration to this activity's Resources before setContentView, so
        // inflating the layout uses those values.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.ring_main);
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("958B317F93E6BA6A62L56D6F1276A93C")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The update callback may run later. The check below uses consent stored from an earlier
        // session, so ads can start right away. When ads can't be requested, no interstitial will
        // come, so the overlay drops.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // After a successful update, an available form is loaded and shown if
                    // required; otherwise ads start when allowed, else the overlay is hidden.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadAndShowConsentFormIfRequired();
                    } else if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk();
                    } else {
                        loading.setVisibility(View.GONE);
                    }
                },
                formError -> {
                    // After an update error, ads can still start through the check below if stored
                    // consent allows; the overlay is hidden only when it doesn't.
                    if (!consentInformation.canRequestAds()) {
                        loading.setVisibility(View.GONE);
                    }
                });
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Order matters: initData assigns loading and mypager, which control and the ad callbacks
        // use. setVolume registers the receiver that onDestroy unregisters.
        initData();
        control();
        Share();
        setVolume();

    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialize.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Both ads are requested only after initialization completes.
                showInterstitial();
                showBannerAd();
            }
        });

    }

    private void loadAndShowConsentFormIfRequired() {
        // The callback runs once the form is closed, not needed, or fails; in each case
        // canRequestAds decides whether ads start or the overlay drops.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            } else {
                loading.setVisibility(View.GONE);
            }

        });
    }


    /**
     * Maps the seek bar's range directly onto the music stream's index range. Percent uses integer
     * division, for example max 15 and current 9 give 9*100/15 = 60, shown as "60 %", while 7
     * gives 46.
     */
    void setVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        appCompatSeekBar = findViewById(R.id.main_volume);
        volumetv = findViewById(R.id.main_volumetv);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        appCompatSeekBar.setMax(maxVolume);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        appCompatSeekBar.setProgress(currentVolume);
        volumetv.setText(currentVolume * 100 / maxVolume + " %");

        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered here and unregistered in onDestroy, so setVolume must run exactly once per
        // onCreate.
        registerReceiver(mVolumeReceiver, filter);

        appCompatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume UI or playing a
                // sound; progress is already a stream index because the bar's max is maxVolume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);
                appCompatSeekBar.setProgress(progress);
                volumetv.setText(progress * 100 / maxVolume + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    void initData() {
        // Returning true consumes every touch, so the pager and buttons underneath can't be used
        // while the overlay is visible.
        loading = findViewById(R.id.loding_rl);
        loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        isRuning = true;
        isload = true;
        loading.setVisibility(View.VISIBLE);
        packgename = getPackageName();
        mypager = findViewById(R.id.ring_main_vp);
        fragments = new ArrayList<Fragment>();
        Tab1 = new FragmentTab1();
        Tab2 = new FragmentTab2();
        fragments.add(Tab1);
        fragments.add(Tab2);
        // The list order gives the pager indexes: 0 is Tab1 and 1 is Tab2, matching the branches
        // in control and the value of now.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        mypager.setAdapter(adapter);
    }


    public void showInterstitial() {
        // The result arrives in MyInterstitialAdLoadCallback, which decides whether to show the ad
        // or drop the overlay.
        InterstitialAd.load(this, getString(R.string.ad_unit_id_page), new AdRequest.Builder().build(), new MyInterstitialAdLoadCallback());

    }

    void control() {
        //两个标签按钮
        RelativeLayout layout0 = findViewById(R.id.ring_main_tab1_rl);
        ImageView tab1iv = findViewById(R.id.ring_main_tab1_iv);
        RelativeLayout layout1 = findViewById(R.id.ring_main_tab2_rl);
        ImageView tab2iv = findViewById(R.id.ring_main_tab2_iv);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // FragmentTab2's handler reads this value to decide whether to show its toast.
                now = position;
                if (position == 0) {
                    tab1iv.setVisibility(View.VISIBLE);
                    tab2iv.setVisibility(View.GONE);
                } else if (position == 1) {
                    tab1iv.setVisibility(View.GONE);
                    tab2iv.setVisibility(View.VISIBLE);
                    // A non-null empty list means the last fetch returned nothing, so it is
                    // retried. null means the first fetch hasn't finished yet, so no second task
                    // is started.
                    if (Tab2.applist != null && Tab2.applist.size() == 0) {
                        Tab2.loadData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        layout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypager.setCurrentItem(0);
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypager.setCurrentItem(1);
            }
        });

    }

    void showBannerAd() {
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("showBannerAd-----onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // GONE removes the failed banner from the layout so it takes no space.
                adView.setVisibility(View.GONE);
                System.out.println("showBannerAd-----onAdFailedToLoad() " + adError.getCode());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press dismisses the overlay and cancels the pending interstitial by
        // clearing isload. A later press opens the rating screen and closes this activity.
        if (loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
            isload = false;
        } else {
            startActivity(new Intent(this, RingRateActivity.class));
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Cleared before pausing, so an interstitial that loads while the activity is hidden is
        // skipped instead of shown.
        isRuning = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRuning = true;
    }

    @Override
    protected void onDestroy() {
        isRuning = false;
        // Pairs with registerReceiver in setVolume.
        unregisterReceiver(mVolumeReceiver);
        super.onDestroy();
    }

    @Override
    public void mesg(int i) {
        if (i == 1) {
            loading.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            loading.setVisibility(View.GONE);
        } else if (i == 0) {
            Uri uri = Uri.parse("market://search?q=pub:Sample Apps Co");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The store intent starts only when some installed app can handle it, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (i == 3) {
            Uri uri = Uri.parse("https://privacy.example/privacy-policy");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private class MyInterstitialAdCallback extends FullScreenContentCallback {

        public MyInterstitialAdCallback() {
            super();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Dismissal ends the interstitial flow, so the overlay can go.
            isload = false;
            loading.setVisibility(View.GONE);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            loading.setVisibility(View.GONE);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            // Hides the overlay 800 ms after the ad records an impression, so it is already gone
            // behind the ad by the time the ad is dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                }
            }, 800);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
        }
    }

    private class MyInterstitialAdLoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            // Keeps the loaded ad and attaches the callback before any show, so dismissal and
            // failure events reach the overlay logic.
            interstitial = ad;
            interstitial.setFullScreenContentCallback(new MyInterstitialAdCallback());
            // The ad shows only if the activity is in the foreground and the ad is still wanted;
            // otherwise the overlay drops. isload is cleared either way, so a late load is never
            // shown afterwards.
            if (isRuning && isload) {
                interstitial.show(MainActivity.this);
            } else {
                loading.setVisibility(View.GONE);
            }
            isload = false;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            loading.setVisibility(View.GONE);
            // A failed load ends the flow the same way a dismissal does: overlay hidden, isload
            // cleared.
            isload = false;
            System.out.println("onAdFailedToLoad " + loadAdError.getCode());
        }
    }

    private class MyVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any stream, but only the music level is read. setProgress
            // then triggers onProgressChanged, which writes the same value back to the stream.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                appCompatSeekBar.setProgress(currentVolume);
                volumetv.setText(currentVolume * 100 / maxVolume + " %");
            }
        }
    }

    void Share() {

    }


}

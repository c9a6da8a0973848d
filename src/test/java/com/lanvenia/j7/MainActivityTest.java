/*
 * Tests MainActivity's start-up and the screens it reaches under Robolectric. Covered are the
 * loading overlay and interstitial under the MobileAds and UserMessagingPlatform switches, the
 * back-press path to RingRateActivity, tab switching, the volume bar, and tab one's list and
 * links. Each test builds a fresh activity through start(), and noFill restores the static ad and
 * consent switches after every test.
 */
package com.lanvenia.j7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import modle.MyRing;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume after setup.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * idle runs only tasks already due; passTime also moves the looper's clock, so delayed posts
     * such as the ad load after MobileAds.LOAD_MILLIS fire.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /** Installs an app that views links of this scheme, as a store or a browser would. */
    static void installViewer(String scheme) {
        // Each scheme gets its own component, so installing "market" and "https" in one test adds
        // two distinct viewers; addActivityIfNotPresent keeps a repeat call from adding one twice.
        ComponentName viewer = new ComponentName("viewer." + scheme, "viewer.Viewer");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents are resolved with CATEGORY_DEFAULT added, so a filter without it would
        // not match and resolveActivity would still return null.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    @After
    public void noFill() {
        // The switches are static, so without this reset a fill or consent set by one test would
        // carry into the next.
        MobileAds.setFillForTest(false);
        UserMessagingPlatform.setConsentForTest(true, false);
    }

    @Test
    public void startsWithTwoTabsAndDropsTheOverlayWhenNoAdFills() {
        start();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.ring_main_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.loding_rl));
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The overlay must consume a down event at (10, 10) while loading, so touches do not reach
        // the tabs beneath it.
        assertTrue(main.findViewById(R.id.loding_rl).dispatchTouchEvent(touch));
        // With no fill the load ends after LOAD_MILLIS; the overlay and banner both go and no
        // interstitial is kept.
        passTime(MobileAds.LOAD_MILLIS);
        assertEquals(View.GONE, visibility(R.id.loding_rl));
        assertEquals(View.GONE, visibility(R.id.adView));
        assertNull(main.interstitial);
    }

    @Test
    public void overlayDropsWhenConsentLeavesAdsOffOrItsUpdateFails() {
        MobileAds.setFillForTest(true);
        // Both consent outcomes run in one test, each with a fresh activity: ads left off, then
        // the consent update failing. Either way idle alone removes the overlay before any load
        // time passes, and no interstitial appears afterwards.
        for (boolean updateFails : new boolean[]{false, true}) {
            UserMessagingPlatform.setConsentForTest(false, updateFails);
            start();
            idle();
            assertEquals(View.GONE, visibility(R.id.loding_rl));
            passTime(MobileAds.LOAD_MILLIS);
            assertNull(main.interstitial);
        }
    }

    @Test
    public void filledInterstitialShowsThenImpressionAndDismissalDropTheOverlay() {
        MobileAds.setFillForTest(true);
        start();
        passTime(MobileAds.LOAD_MILLIS);
        assertTrue(main.interstitial.wasShown());
        assertEquals(View.VISIBLE, visibility(R.id.adView));
        assertEquals(View.VISIBLE, visibility(R.id.loding_rl));
        // Once the interstitial shows, 800 ms more removes the overlay without a dismissal;
        // mesg(1) and the dismissal afterwards must not bring it back.
        passTime(800);
        assertEquals(View.GONE, visibility(R.id.loding_rl));
        main.mesg(1);
        main.interstitial.dismiss();
        idle();
        assertEquals(View.GONE, visibility(R.id.loding_rl));
    }

    @Test
    public void interstitialLoadedWhilePausedIsNotShown() {
        MobileAds.setFillForTest(true);
        start();
        // The fill arrives while paused, so the interstitial exists but is not shown; after resume
        // the overlay is gone.
        controller.pause();
        passTime(MobileAds.LOAD_MILLIS);
        assertFalse(main.interstitial.wasShown());
        controller.resume();
        assertEquals(View.GONE, visibility(R.id.loding_rl));
    }

    @Test
    public void firstBackCancelsTheInterstitialAndTheNextOpensTheRatingScreen() {
        MobileAds.setFillForTest(true);
        start();
        // The first back press drops the overlay and keeps the activity, and the later load is not
        // shown; the second press starts RingRateActivity and finishes.
        main.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.loding_rl));
        passTime(MobileAds.LOAD_MILLIS);
        assertFalse(main.interstitial.wasShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(RingRateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingScreenOpensTheStorePageOrCloses() {
        RingRateActivity rate = Robolectric.buildActivity(RingRateActivity.class).setup().get();
        rate.findViewById(R.id.ring_rate_go).performClick();
        // No market viewer exists yet, so the resolveActivity check skips the start; after
        // installViewer the same click starts the link built from the package name.
        assertNull(shadowOf(rate).getNextStartedActivity());
        installViewer("market");
        rate.findViewById(R.id.ring_rate_go).performClick();
        assertEquals("market://details?id=com.lanvenia.j7", shadowOf(rate).getNextStartedActivity().getDataString());
        rate.findViewById(R.id.ring_rate_close).performClick();
        assertTrue(rate.isFinishing());
    }

    @Test
    public void tabButtonsSwitchPagesAndIndicators() {
        start();
        ViewPager pager = main.findViewById(R.id.ring_main_vp);
        main.findViewById(R.id.ring_main_tab2_rl).performClick();
        assertEquals(1, pager.getCurrentItem());
        // now is static, so it outlives the activity; this test ends on tab one, which leaves it
        // at 0.
        assertEquals(1, MainActivity.now);
        assertEquals(View.GONE, visibility(R.id.ring_main_tab1_iv));
        assertEquals(View.VISIBLE, visibility(R.id.ring_main_tab2_iv));
        main.findViewById(R.id.ring_main_tab1_rl).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, MainActivity.now);
        assertEquals(View.VISIBLE, visibility(R.id.ring_main_tab1_iv));
        assertEquals(View.GONE, visibility(R.id.ring_main_tab2_iv));
    }

    @Test
    public void volumeBarAndLabelFollowTheMusicStream() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The maximum differs by platform, so the expected labels are computed from it as an
        // integer percent; with a max of 15, volume 5 gives 5 * 100 / 15 = 33 and the label "33
        // %".
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start();
        SeekBar bar = main.findViewById(R.id.main_volume);
        TextView label = main.findViewById(R.id.main_volumetv);
        assertEquals(5, bar.getProgress());
        assertEquals(5 * 100 / max + " %", label.getText().toString());
        // A setProgress call from code still reaches the bar's listener, which writes the stream
        // volume and updates the label.
        bar.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9 * 100 / max + " %", label.getText().toString());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A change made outside the app reaches the activity only through this broadcast; its
        // receiver reads the stream and moves the bar to 3.
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertEquals(3, bar.getProgress());
        assertEquals(3 * 100 / max + " %", label.getText().toString());
    }

    @Test
    public void tabOneListsTheRingsAndATapOpensItsDetail() {
        start();
        ListView list = main.findViewById(R.id.ring_tab1_list);
        assertEquals(3, list.getAdapter().getCount());
        // Setup has laid out the list, so child 2 exists; it is the third ring, Bell.
        View row = list.getChildAt(2);
        assertEquals("Bell.wav", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:04", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(row, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRingInfo.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole MyRing under FragmentTab1.flag, so its id and
        // background come back intact after serialization.
        MyRing ring = (MyRing) detail.getSerializableExtra(FragmentTab1.flag);
        assertEquals(R.raw.bell, ring.getId());
        assertEquals("bg3.jpg", ring.getBg());
    }

    @Test
    public void tabOneLinksReachTheStoreAndPrivacyPagesWhenSomethingViewsThem() {
        start();
        main.findViewById(R.id.ring_tab1_more).performClick();
        main.findViewById(R.id.ring_tab1_privacy).performClick();
        // With no viewer installed neither link starts anything; afterwards mesg(0) opens a market
        // search link and mesg(3) an https privacy page.
        assertNull(shadowOf(main).getNextStartedActivity());
        installViewer("market");
        installViewer("https");
        main.findViewById(R.id.ring_tab1_more).performClick();
        assertEquals("market://search?q=pub:Sample Apps Co", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.ring_tab1_privacy).performClick();
        assertEquals("https://privacy.example/privacy-policy", shadowOf(main).getNextStartedActivity().getDataString());
    }
}

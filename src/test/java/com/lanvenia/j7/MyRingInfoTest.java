/*
 * Tests MyRingInfo reached the way a user reaches it: setup builds MainActivity, taps the second
 * row (Chime) and starts MyRingInfo with the captured intent. Covered are play toggling, the
 * settings panel and back, the ringtone and contact-ringtone flows through permission screens into
 * TableProviders, the sleep timer, pausing on leave or a ringing call, and the wallpaper button.
 * click idles the main looper after each tap, so posted work finishes before the assertions.
 */
package com.lanvenia.j7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyRingInfoTest {
    Application app;
    ActivityController<MyRingInfo> controller;
    MyRingInfo info;

    @Before
    public void openSecondRing() {
        app = RuntimeEnvironment.getApplication();
        // Called before either activity is built, so the chime can play once MyRingInfo is open.
        Host.giveMediaInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.ring_tab1_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Building with the captured intent hands MyRingInfo the serialized MyRing exactly as
        // FragmentTab1 sent it.
        controller = Robolectric.buildActivity(MyRingInfo.class, shadowOf(main).getNextStartedActivity()).setup();
        info = controller.get();
        // Clears starts made during setup, so each test's getNextStartedActivity sees only its
        // own.
        shadowOf(info).clearNextStartedActivities();
    }

    String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    void click(int id) {
        info.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int image(int id) {
        // A background made from a resource keeps that resource's id in its shadow, so image tells
        // which mipmap is shown, for example gopause while playing.
        return shadowOf(info.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheTappedRingAndTogglesPlay() {
        // The name is shown without its 4-character extension: "Chime.wav" appears as "Chime".
        assertEquals("Chime", text(R.id.myring_info_name));
        assertEquals("00:02", text(R.id.myring_info_time));
        click(R.id.myring_info_play);
        assertTrue(info.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.gopause, image(R.id.myring_info_play));
        click(R.id.myring_info_play);
        assertFalse(info.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.goplay, image(R.id.myring_info_play));
    }

    @Test
    public void backClosesTheSettingsPanelFirst() {
        click(R.id.myring_info_setting);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ring_info_settingll).getVisibility());
        info.onBackPressed();
        assertEquals(View.GONE, info.findViewById(R.id.ring_info_settingll).getVisibility());
        assertFalse(info.isFinishing());
        click(R.id.myring_info_goback);
        assertTrue(info.isFinishing());
    }

    @Test
    public void settingsPanelOpensAtTheFootBelowTheTitleWhenNoBannerFills() {
        // With no banner filled once the load time has passed, adView1 is gone, so the opened
        // panel must reach its parent's bottom edge.
        passTime(MobileAds.LOAD_MILLIS);
        assertEquals(View.GONE, info.findViewById(R.id.adView1).getVisibility());
        click(R.id.myring_info_setting);
        View panel = info.findViewById(R.id.ring_info_settingll);
        assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
        assertTrue(panel.getTop() >= info.findViewById(R.id.ring_info_title).getBottom());
        click(R.id.myring_info_setting);
        assertEquals(View.GONE, panel.getVisibility());
    }

    TableProvider media() {
        // Registers a TableProvider under the media authority, so MyRingInfo's inserts land in its
        // rows.
        return Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
    }

    void writeSettings(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Changing OP_WRITE_SETTINGS for this app's uid toggles whether it may write system
        // settings, which decides whether the ringtone tap goes to the settings screen first.
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void setAsRingtoneGoesThroughTheWriteSettingsScreenThenCopiesAndRegisters() {
        TableProvider media = media();
        // With the op errored, the tap asks for the write-settings screen for this package and
        // writes nothing.
        writeSettings(AppOpsManager.MODE_ERRORED);
        click(R.id.ring_info_phone);
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:com.lanvenia.j7", asked.getDataString());
        assertTrue(media.rows.isEmpty());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Returning with the op allowed continues the flow: row 0 is the copied file of 16044
        // bytes, and row 1 is the entry flagged as ringtone, whose id 2 becomes the default
        // ringtone uri.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, null);
        ContentValues copy = media.rows.get(0);
        assertEquals("Chime.wav", copy.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Ringtones", copy.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(16044, media.file(Uri.parse("content://media/1")).length());
        assertEquals(true, media.rows.get(1).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Uri registered = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals("2", registered.getLastPathSegment());
        assertEquals("Chime is now your ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRingtoneAsksForContactsThenWritesThePickedContact() {
        media();
        // A second provider under the contacts authority; Ann is the first row inserted, so the
        // picked uri ending in 1 refers to her.
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        click(R.id.ring_info_contactr);
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        // Both permissions are asked in one request; granting both and reporting them under
        // MyRingInfo.contacts lets the contact picker start.
        assertEquals(2, asked.length);

        shadowOf(app).grantPermissions(asked);
        info.onRequestPermissionsResult(MyRingInfo.contacts, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // The contact's custom ringtone is written as the internal media uri of entry 2, the
        // ringtone entry created for Chime.
        assertEquals("content://media/internal/audio/media/2", contacts.rows.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("successful assinged ringtone Chime to Ann", ShadowToast.getTextOfLatestToast());
    }

    void setTimer(int hour, int minute) {
        click(R.id.myring_info_alarm);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the hour and minute as if dialed, and the positive button confirms them.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sleepTimerCountsDownThenStopsPlaybackAndCloses() {
        click(R.id.myring_info_play);
        // One minute is set; after 1000 ms the label reads 00:00:58, one second below the 59 left,
        // just as 1:30 shows 01:29:59 before any time passes.
        setTimer(0, 1);
        passTime(1000);
        assertEquals(R.mipmap.ring_info_alarmy, image(R.id.myring_info_alarm));
        assertEquals("00:00:58", text(R.id.ring_info_alarmtimetx));
        controller.pause();
        // With a sleep timer running, pausing the screen leaves playback on, unlike in
        // leavingTheScreenPausesPlayback.
        assertTrue(info.mediaPlayer.isPlaying());
        // Robolectric's player spins on a looping source once its end passes: stop looping first.
        info.mediaPlayer.setLooping(false);
        // Another 60000 ms passes the timer's end: the player is released to null and the activity
        // finishes.
        passTime(60000);
        assertNull(info.mediaPlayer);
        assertTrue(info.isFinishing());
    }

    @Test
    public void sleepTimerAtZeroStaysOffAndTappingAgainCancels() {
        setTimer(0, 0);
        // A zero duration starts nothing: the countdown label stays hidden and isAlarmOpen stays
        // false.
        assertEquals(View.GONE, info.findViewById(R.id.ring_info_alarmtimetx).getVisibility());
        assertFalse(info.isAlarmOpen);
        setTimer(1, 30);
        assertEquals("01:29:59", text(R.id.ring_info_alarmtimetx));
        // Tapping while the timer runs cancels it: the icon returns to alarmn, and 5400000 ms (90
        // minutes) later the activity is still open.
        click(R.id.myring_info_alarm);
        assertEquals(R.mipmap.ring_info_alarmn, image(R.id.myring_info_alarm));
        passTime(5400000);
        assertFalse(info.isFinishing());
    }

    @Test
    public void leavingTheScreenPausesPlayback() {
        click(R.id.myring_info_play);
        controller.pause();
        assertFalse(info.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.goplay, image(R.id.myring_info_play));
    }

    @Test
    public void ringingCallPausesPlaybackOnceThePhoneStateIsGranted() {
        // The phone-state permission was requested when the screen opened, so it is the last
        // request recorded.
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        shadowOf(app).grantPermissions(asked);
        info.onRequestPermissionsResult(MyRingInfo.CALLSTATE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        click(R.id.myring_info_play);
        // The ringing state reaches the listener registered after the grant; idling the looper
        // lets it pause playback.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(info.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.goplay, image(R.id.myring_info_play));
    }

    @Test
    public void wallpaperButtonOpensThePreviewOrConfirmsWhenTheServiceRuns() {
        click(R.id.ring_info_setwallpaper);
        // The tap stores the ring's background in the static MyRingInfo.index for the wallpaper to
        // read; because a static outlives the test, the test sets it back to bg1.jpg at the end.
        assertEquals("bg2.jpg", MyRingInfo.index);
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, MyLiveWallPaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With the service created, the same button confirms instead of opening the preview: the
        // progress view shows, and after 1600 ms it hides and a toast appears.
        ServiceController<MyLiveWallPaperService> service = Robolectric.buildService(MyLiveWallPaperService.class).create();
        click(R.id.ring_info_setwallpaper);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ring_info_prograss).getVisibility());
        passTime(1600);
        assertEquals(View.GONE, info.findViewById(R.id.ring_info_prograss).getVisibility());
        assertEquals("Live wallpaper set", ShadowToast.getTextOfLatestToast());
        service.destroy();
        MyRingInfo.index = "bg1.jpg";
    }
}

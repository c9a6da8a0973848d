/*
 * Shows one bundled ring, a MyRing passed in the starting intent, with its background image and a
 * looping player, and lets the user make it the default ringtone, notification or alarm sound,
 * give it to one contact, or send its background to the live wallpaper. Each assign button leads
 * to setRing, which copies the raw resource into the public Ringtones folder, and then to
 * setUserCustomVoice, which finds or creates the media row and applies it. Permission steps carry
 * the RINGTONE, NOTIFICATION, ALARM or contacts request code, and onActivityResult and
 * onRequestPermissionsResult resume the same step when that code comes back. A sleep timer counts
 * down from a picked hour and minute, keeps playback going through onPause while it runs, and
 * closes the screen when it ends.
 */
package com.lanvenia.j7;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import modle.MyRing;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MyRingInfo extends Activity {
    String TAG = "MyRingInfo";
    ImageView bg;
    MyRing myRing;
    MediaPlayer mediaPlayer;
    ImageView seting, play, gobacek,more;
    TextView name, time;
    LinearLayout progressBar;
    TextView alarmTime;
    ImageView alarm;
    LinearLayout more1;
    LinearLayout settingll;
    LinearLayout notifill, alerm, phone;
    TimePickerDialog pickerDialog;
    int height;
    int width;
    RelativeLayout contanct;
    /**
     * Static and public, so it outlives this screen; the wallpaper button writes the ring's
     * background asset name here before it starts the wallpaper preview or shows the confirmation.
     */
    public static String index = "bg1.jpg";
    /**
     * Built on first use by reQuestPermission and then reused for every later write-settings
     * request.
     */
    Intent writeSettingsIntent;
    ImageView setwallpaper;
    /**
     * Reached only by the delayed message sent from the wallpaper button when the wallpaper
     * service is already running: it hides the progress row and shows a centred success toast.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(MyRingInfo.this, getString(R.string.ringi_info_setpapersucseful), Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();

        }
    };
    private AdView adView1;
    /**
     * Non-null only while a sleep countdown runs; the alarm button, onFinish and onDestroy read or
     * clear it.
     */
    public CountDownTimer timer;
    /**
     * Countdown length in milliseconds, worked out from hour and min when the picker's positive
     * button is pressed.
     */
    long duration;
    /**
     * Formats a millisecond count as HH:mm:ss; with the GMT+0 zone set in onCreate it reads as
     * elapsed time, so 5,400,000 ms shows as 01:30:00.
     */
    DateFormat formatter;
    /**
     * Request code for both the contact picker and the contacts permission request; setRing also
     * receives it as the type that routes the result to a contact instead of a system default.
     */
    public static final int contacts = 100;
    /**
     * True while a sleep countdown is active; onPause reads it to decide whether to pause
     * playback.
     */
    boolean isAlarmOpen;
    /**
     * Last time picked in the dialog, set by its listener before the positive button's code reads
     * them.
     */
    int hour, min;
    /**
     * Request code for READ_PHONE_STATE, which the API 31+ call listener needs before
     * registration.
     */
    public static final int CALLSTATE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myring_info);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size read into width and height.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        bg = findViewById(R.id.ring_info_bg);
        // Every later step reads this ring: its raw resource id feeds the player and the file
        // copy, and its name and background drive the labels and images.
        myRing = (MyRing) getIntent().getSerializableExtra(FragmentTab1.flag);
        seting = findViewById(R.id.myring_info_setting);
        play = findViewById(R.id.myring_info_play);
        alarm = findViewById(R.id.myring_info_alarm);
        name = findViewById(R.id.myring_info_name);
        time = findViewById(R.id.myring_info_time);

        more1 = findViewById(R.id.ring_info_more1);
        settingll = findViewById(R.id.ring_info_settingll);
        notifill = findViewById(R.id.ring_info_notifill);
        contanct = findViewById(R.id.ring_info_contactr);
        alerm = findViewById(R.id.ring_info_alerm);
        phone = findViewById(R.id.ring_info_phone);
        setwallpaper = findViewById(R.id.ring_info_setwallpaper);
        gobacek = findViewById(R.id.myring_info_goback);
        more=findViewById(R.id.myring_info_more);
        progressBar = findViewById(R.id.ring_info_prograss);
        RelativeLayout title = findViewById(R.id.ring_info_title);

        alarmTime = findViewById(R.id.ring_info_alarmtimetx);

        adView1 = findViewById(R.id.adView1);
        // Timezone is pinned in the next line so a duration is not shifted by the device's local
        // offset.
        formatter = new SimpleDateFormat("HH:mm:ss");// HH:mm:ss
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        showBannerAd();

        // The ring's id is used as a raw resource id, both here and in setRing's openRawResource.
        mediaPlayer = MediaPlayer.create(this, myRing.getId());
        mediaPlayer.setLooping(true);
        // Drops the last four characters of the name, for example "bell.mp3" becomes "bell"; the
        // toasts in setUserCustomVoice trim the name the same way.
        name.setText(myRing.getName().substring(0, myRing.getName().length() - 4));
        time.setText(myRing.getTime());
        // The background is an asset file name, loaded by Glide through the android_asset file
        // URI.
        String bgurl = "file:///android_asset/" + myRing.getBg();
        try {
            Glide.with(this).load(bgurl).into(bg);
        } catch (Exception e) {
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles play and pause and swaps the button icon to show the action the next tap
                // will take.
                if (mediaPlayer.isPlaying()) {
                    play.setBackgroundResource(R.mipmap.goplay);
                    mediaPlayer.pause();
                } else {
                    play.setBackgroundResource(R.mipmap.gopause);
                    mediaPlayer.start();
                }
            }
        });
        gobacek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // The store search opens only when some installed activity can handle the market
                // URI; otherwise the tap does nothing.
                if(likeIng.resolveActivity(getPackageManager()) != null) {
                    startActivity(likeIng);
                }
            }
        });

        seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the panel holding the assign buttons; onBackPressed also closes
                // it.
                if (settingll.getVisibility() == View.VISIBLE) {
                    settingll.setVisibility(View.GONE);
                } else {
                    settingll.setVisibility(View.VISIBLE);
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 29+ only the write-settings grant is needed, because setRing writes
                // through MediaStore there. On API 23 to 28 the file is written straight to shared
                // storage, so WRITE_EXTERNAL_STORAGE is checked as well. Below API 23 neither is
                // asked for. The notification and alarm buttons below follow the same steps with
                // their own type and request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                    } else {
                        // Opens the system write-settings screen; onActivityResult picks the task
                        // up again under the RINGTONE code.
                        reQuestPermission(RINGTONE);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, RINGTONE);
                        } else {
                            setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                        }
                    } else {
                        reQuestPermission(RINGTONE);
                    }
                } else {
                    setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                }

            }
        });
        notifill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                    } else {
                        reQuestPermission(NOTIFICATION);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOTIFICATION);
                        } else {
                            setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                        }
                    } else {
                        reQuestPermission(NOTIFICATION);
                    }
                } else {
                    setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                }

            }
        });
        alerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                    } else {
                        reQuestPermission(ALARM);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(MyRingInfo.this)) {
                        if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, ALARM);
                        } else {
                            setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                        }
                    } else {
                        reQuestPermission(ALARM);
                    }
                } else {
                    setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                }

            }
        });
        contanct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both contact permissions are needed to read the picked contact and write its
                    // custom ringtone; if any is missing, the picker is opened later from
                    // onRequestPermissionsResult.
                    List<String> permissionsNeeded = missingPermissions(MyRingInfo.this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
                    if (!permissionsNeeded.isEmpty()) {
                        ActivityCompat.requestPermissions(MyRingInfo.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), contacts);
                    } else {
                        Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // The picked contact comes back to onActivityResult under the contacts
                        // code.
                        startActivityForResult(in, contacts);
                    }
                } else {
                    Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(in, contacts);
                }
            }
        });
        setwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = myRing.getBg();
                // If the wallpaper service is already running, only a progress row and then, after
                // 1600 ms, the handler's success toast are shown; otherwise the system
                // live-wallpaper screen is opened for this app's service.
                if (MyLiveWallPaperService.isrunning) {
                    progressBar.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(0,1600);
                } else {
                    startLiveWallpaperPrevivew(MyRingInfo.this, getPackageName(), getPackageName() + ".MyLiveWallPaperService");
                }
            }
        });
        more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                if(likeIng.resolveActivity(getPackageManager()) != null) {
                    startActivity(likeIng);
                }
            }
        });
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the countdown runs turns it off: icon and label reset and the
                // timer is cancelled and dropped.
                if (isAlarmOpen) {
                    isAlarmOpen = false;
                    alarm.setBackgroundResource(R.mipmap.ring_info_alarmn);
                    alarmTime.setVisibility(View.GONE);
                    timer.cancel();
                    timer = null;
                } else {
                    // The listener only records the picked hour and minute; all the work happens
                    // in the dialog's positive-button handler below.
                    TimePickerDialog.OnTimeSetListener timeSetlinstener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            hour = hourOfDay;
                            min = minute;
                        }
                    };
                    // Opens at 00:00 in 24-hour form, so the picked value reads as a length of
                    // time, not a time of day.
                    pickerDialog = new TimePickerDialog(MyRingInfo.this, timeSetlinstener, 0, 0, true) {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The super call runs first because it is what calls the time-set
                            // listener on the positive button, so hour and min hold the picked
                            // values before they are read.
                            super.onClick(dialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                // Picking 00:00 counts as turning the timer off.
                                if (hour == 0 && min == 0) {
                                    duration = 0;
                                    isAlarmOpen = false;
                                } else {
                                    isAlarmOpen = true;
                                    // For example 1 h 30 min gives 3,600,000 + 1,800,000 =
                                    // 5,400,000 ms; the largest pick, 23:59, gives 86,340,000,
                                    // well inside int range.
                                    duration =  hour * 60 * 60 * 1000 +  min * 60 * 1000;
                                }
                                pickerDialog.dismiss();

                                if (isAlarmOpen) {
                                    alarmTime.setVisibility(View.VISIBLE);
                                    alarm.setBackgroundResource(R.mipmap.ring_info_alarmy);

                                    // Ticks every second to update the label; when it ends, the
                                    // player is stopped and released and the screen closes.
                                    timer = new CountDownTimer(duration, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            alarmTime.setText(formatter.format(millisUntilFinished));
                                        }

                                        @Override
                                        public void onFinish() {
                                            isAlarmOpen = false;
                                            alarmTime.setVisibility(View.GONE);
                                            alarm.setBackgroundResource(R.mipmap.ring_info_alarmn);
                                            if (mediaPlayer != null) {
                                                mediaPlayer.stop();
                                                mediaPlayer.release();
                                                mediaPlayer = null;
                                            }
                                            finish();
                                        }
                                    };
                                    timer.start();

                                }
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                hour = 0;
                                min = 0;
                                pickerDialog.dismiss();
                                pickerDialog = null;
                                isAlarmOpen = false;
                            }
                        }
                    };


                    pickerDialog.setCanceledOnTouchOutside(false);


                    pickerDialog.setTitle(getString(R.string.ringi_info_setalarmtimetitle));

                    pickerDialog.show();
                }
            }
        });

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // On API 31+ the call-state callback needs READ_PHONE_STATE first; when it is missing,
        // registration waits for onRequestPermissionsResult with the CALLSTATE code. Older levels
        // use the PhoneStateListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            List<String> permissionsNeeded = missingPermissions(this, Manifest.permission.READ_PHONE_STATE);
            if (!permissionsNeeded.isEmpty())
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), CALLSTATE);
            else {
                tm.registerTelephonyCallback(getMainExecutor(), new MyCallStateListener());
            }
        } else {
            tm.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    super.onCallStateChanged(state, phoneNumber);
                    // An incoming call pauses playback and resets the icon; other call states
                    // change nothing.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            play.setBackgroundResource(R.mipmap.goplay);
                        }
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);

        }
    }

    /**
     * The API 31+ call-state callback; on ringing it pauses playback just as the older listener
     * does, and the idle state does nothing.
     */
    private class MyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        public MyCallStateListener() {
        }

        @Override
        public void onCallStateChanged(int state) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {

            } else if (state == TelephonyManager.CALL_STATE_RINGING) {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setBackgroundResource(R.mipmap.goplay);
                }
            }

        }
    }

    /**
     * These request codes are shared by the write-settings screen (startActivityForResult) and by
     * runtime permission requests. They equal RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION
     * and TYPE_ALARM values. Keep contacts (100) and CALLSTATE (101) distinct from these.
     */
    public static final int RINGTONE = 1;

    public static final int NOTIFICATION = 2;

    public static final int ALARM = 4;

    /**
     * Copies the ring's raw resource into the Ringtones folder under nameRing unless a file
     * already exists at that path, then hands the path on to setUserCustomVoice. setType is a
     * RingtoneManager type or the contacts code; the two contact arguments are used only with the
     * contacts code.
     */
    void setRing(String nameRing, int setType, String contactsid, String contactname) {

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath();
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        File myRingFile = new File(path, nameRing);

        // When the file already exists, no copy is made and the existing path is registered as it
        // is.
        if (!myRingFile.exists()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = getResources().openRawResource(myRing.getId());
                // On API 29+ the bytes go through a new MediaStore audio row whose relative path
                // is the Ringtones folder; older levels write the file directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, nameRing);
                    values.put(MediaStore.MediaColumns.TITLE, nameRing);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                    Uri newDownloadedSongUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    os = getContentResolver().openOutputStream(newDownloadedSongUri);

                } else {
                    os = new FileOutputStream(myRingFile);
                }
                int temp = 0;
                byte[] buffers = new byte[1024];
                // Copies in 1 KB chunks until read returns zero or less at the end of the stream.
                while ((temp = is.read(buffers)) > 0) {
                    os.write(buffers, 0, temp);
                }
                os.flush();
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The copy failed: what is open is closed and nothing is registered.
                try {
                    if (os != null) os.close();
                    is.close();
                } catch (IOException ignored) {
                }
                return;
            }
        }
        // The path is rebuilt from the same folder and name, so the lookup that follows matches
        // the DATA column of the file just written.
        setUserCustomVoice(path + File.separator + nameRing, setType, contactsid, contactname);


    }

    /**
     * Looks up the media row by its absolute file path. If one exists, it is updated with the
     * ringtone flags and its id is reused; otherwise a new row is inserted. newUri stays null if
     * the query returns no cursor, and then nothing is assigned; a failed update assigns nothing.
     */
    private void setUserCustomVoice(String ringPath, int setType, String contactsid, String contactname) {
        File sdFile = new File(ringPath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // The flag set here decides which system list shows the sound. The contacts code has no
        // case of its own and falls to default, so a contact ringtone is also flagged as a
        // ringtone.
        switch (setType) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);//设置为铃声
                // The toast is shown here, before the media row is written.
                Toast.makeText(getApplicationContext(), myRing.getName().substring(0, myRing.getName().length() - 4) + getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);//设置为消息
                Toast.makeText(getApplicationContext(), myRing.getName().substring(0, myRing.getName().length() - 4) + getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);//设置为闹钟
                Toast.makeText(getApplicationContext(), myRing.getName().substring(0, myRing.getName().length() - 4) + getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;
            default:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);//设置为铃声
        }
        // The media table is chosen from the file's path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
        if (getContentResolver() == null) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{sdFile.getAbsolutePath()}, null);
        } catch (Exception e) {
            return;
        }

        Uri newUri = null;
        // A row already found for this path is updated and its id reused; with no match a new row
        // is inserted.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                try {
                    getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?",
                            new String[]{sdFile.getAbsolutePath()});
                } catch (Exception e) {
                    cursor.close();
                    return;
                }
                newUri = ContentUris.withAppendedId(uri, id);
            } else {
                newUri = getContentResolver().insert(uri, values);
            }
            cursor.close();
        }
        if (newUri != null) {
            // For the contacts code the same values gain the media URI as CUSTOM_RINGTONE and are
            // written to the contact whose _ID equals contactsid; any other type becomes the
            // system default for that type.
            if (setType == contacts) {
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[]{contactsid});
                } catch (Exception e) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "successful assinged ringtone " + myRing.getName().substring(0, myRing.getName().length() - 4) + " to " + contactname,
                        Toast.LENGTH_LONG).show();
            } else
                RingtoneManager.setActualDefaultRingtoneUri(this, setType, newUri);
        }
    }

    /**
     * Registers the test device list, then requests a banner; if loading fails, the banner is
     * hidden so it takes no space.
     */
    void showBannerAd() {
        List<String> testdeviceIds = new ArrayList<String>();
        testdeviceIds.add("YOUR_TEST_DEVICE_ID");
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testdeviceIds).build());
        adView1.loadAd(new AdRequest.Builder().build());

        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();


            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adView1.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Cursor c = null;
        if (requestCode == contacts) {

            // A cancelled pick returns no intent, and nothing is changed.
            if (intent == null) {
                return;
            } else {
                Uri uri = intent.getData();
                // Column order matters: the name is read from index 0 and the id from index 1
                // below.
                String[] fields = new String[]{
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts._ID,
                };
                if (uri == null || getContentResolver() == null) {
                    return;
                }
                try {
                    c = getContentResolver().query(uri, fields, null, null, null);
                } catch (Exception e) {
                    return;
                }
                if (c == null) {
                    return;
                }
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String names = c.getString(0);
                    String id = c.getString(1);
                    // The contacts code goes to setRing as the type, so the result lands on this
                    // contact, not on a system default.
                    setRing(myRing.getName(), contacts, id, names);
                }
                c.close();
            }
        } else if (requestCode == RINGTONE) {

            // After the write-settings screen, the grant is checked again. On API 23 to 28 the
            // storage permission may still be needed, and that request returns to
            // onRequestPermissionsResult with the same code. If the grant was refused, nothing
            // happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Settings.System.canWrite(this)) {
                    setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, RINGTONE);
                    } else {
                        setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                    }
                }
            }

        } else if (requestCode == NOTIFICATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Settings.System.canWrite(this)) {
                    setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOTIFICATION);
                    } else {
                        setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                    }
                }
            }

        } else if (requestCode == ALARM) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Settings.System.canWrite(this)) {
                    setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    if (ContextCompat.checkSelfPermission(MyRingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        checkPermissio(Manifest.permission.WRITE_EXTERNAL_STORAGE, ALARM);
                    } else {
                        setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                    }
                }
            }

        }
    }

    /**
     * Both branches make the same request, so the rationale check does not change the outcome; the
     * result returns to onRequestPermissionsResult under whatF.
     */
    void checkPermissio(String permision, int whatF) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permision)) {
            ActivityCompat.requestPermissions(this, new String[]{permision}, whatF);
        } else
            ActivityCompat.requestPermissions(this, new String[]{permision}, whatF);
    }

    /**
     * Returns the given permissions not yet granted, in their given order. Below API 23 every
     * permission counts as granted, so the list is empty.
     */
    public static List<String> missingPermissions(Activity activity, String... permissions) {
        List<String> permissionsNeeded = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.checkSelfPermission(permissions[i]) : PERMISSION_GRANTED;
            if (result != PERMISSION_GRANTED) {
                permissionsNeeded.add(permissions[i]);
            }
        }
        return permissionsNeeded;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so for a request with more than one permission, the
        // first one asked for decides. Any denial shows a single failure toast, whatever the
        // request code.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RINGTONE) {
                setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
            } else if (requestCode == NOTIFICATION) {
                setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            } else if (requestCode == ALARM) {
                setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
            } else if (requestCode == contacts) {
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(in, contacts);
            } else if (requestCode == CALLSTATE) {
                // The guard is needed because registerTelephonyCallback exists only from API 31.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    tm.registerTelephonyCallback(getMainExecutor(), new MyCallStateListener());
                }
            }


        } else {
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The type becomes the request code, so onActivityResult knows which assignment to resume
     * after the user leaves the settings screen.
     */
    void reQuestPermission(int type) {
        if (writeSettingsIntent == null) {
            writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            writeSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(writeSettingsIntent, type);

    }

    @Override
    public void onBackPressed() {
        // Back first closes the open assign panel; only a second press closes the screen.
        if (settingll.getVisibility() == View.VISIBLE) {
            settingll.setVisibility(View.GONE);
        } else finish();
    }

    /**
     * Below API 16 this opens the general live-wallpaper chooser without naming a component; from
     * API 16 on, it opens the change screen with this app's service preselected. Any exception
     * from startActivity, such as no screen to handle it, is caught and ignored.
     */
    public void startLiveWallpaperPrevivew(Activity context, String packageName, String className) {
        ComponentName cn = new ComponentName(packageName, className);
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        } else {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running sleep timer would otherwise go on to touch this closed screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // onFinish may already have released and nulled the player, so the null check is needed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // While a sleep countdown runs, playback goes on in the background so the timer can stop
        // it; otherwise leaving the screen pauses it and resets the icon.
        if (!isAlarmOpen) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play.setBackgroundResource(R.mipmap.goplay);
            }
        }

    }
}

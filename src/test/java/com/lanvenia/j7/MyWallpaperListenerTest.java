/*
 * Starts the live wallpaper under Robolectric, with ShadowGpuGLES20 answering the GL calls. It
 * checks the service's running flag and restart mode, and what the listener lays out: picture size
 * and rotation in each orientation, tilt movement, and particle levels read from preferences. Each
 * test commits its preferences before calling show, which starts the wallpaper and draws two
 * frames. stop then destroys the service and resets the static picture name.
 */
package com.lanvenia.j7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import gpu.ShadowGpuGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGpuGLES20.class)
public class MyWallpaperListenerTest {
    MyLiveWallPaperService service;

    SharedPreferences.Editor preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit();
    }

    MyWallpaperListener show(int width, int height) {
        service = Host.startWallpaper();
        Host.drawFrames(service, width, height, 2);
        return service.myWallpaperListener;
    }

    @After
    public void stop() {
        if (service != null) {
            service.onDestroy();
        }
        // MyRingInfo.index is static, so without this reset the bg2.jpg picked by the portrait
        // test would carry into later tests.
        MyRingInfo.index = "bg1.jpg";
    }

    @Test
    public void serviceRunsBetweenCreateAndDestroyAndIsSticky() {
        ServiceController<MyLiveWallPaperService> controller = Robolectric.buildService(MyLiveWallPaperService.class).create();
        assertTrue(MyLiveWallPaperService.isrunning);
        // Even with a null intent and start id 1, onStartCommand answers START_STICKY.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        controller.destroy();
        assertFalse(MyLiveWallPaperService.isrunning);
    }

    @Test
    public void drawsTheChosenPictureLaidOutForPortraitThenLandscape() {
        MyRingInfo.index = "bg2.jpg";
        MyWallpaperListener listener = show(360, 640);
        assertEquals("bg2.jpg", ((FileTextureData) listener.texture.getTextureData()).getFileHandle().name());
        assertEquals(0, listener.bgImage.getX(), 0);
        assertEquals(360, listener.bgImage.getWidth(), 0);
        assertEquals(640, listener.bgImage.getHeight(), 0);
        assertEquals(0, listener.bgImage.getRotation(), 0);
        // At 640 by 360 the picture keeps its 360 by 640 size but is turned 90 degrees. Its origin
        // y of 320 is half its 640 height.
        Host.drawFrames(service, 640, 360, 2);
        assertEquals(360, listener.bgImage.getWidth(), 0);
        assertEquals(640, listener.bgImage.getHeight(), 0);
        assertEquals(90, listener.bgImage.getRotation(), 0);
        assertEquals(320, listener.bgImage.getOriginY(), 0);
    }

    @Test
    public void tiltMovesTheOversizedPictureWhenMovementIsOn() throws Exception {
        preferences().putBoolean(MyWallpaperListener.isBgMoveS, true).commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before show, so it is there when the wallpaper starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyWallpaperListener listener = show(360, 640);
        // With movement on, the picture is 640 * 1.27 = 812.8 high and 812.8 * 180 / 320 = 457.2
        // wide. Centring it gives bgX = -(457.2 - 360) / 2 = -48.6.
        float height = 640 * 1.27f;
        float width = height * 180 / 320;
        assertEquals(height, listener.bgImage.getHeight(), 0.01);
        assertEquals(-(width - 360) / 2, listener.bgX, 0.01);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{5, 0, 9.8f}).build());
        // Idling the main looper runs the work posted on it. The twelve frames then sleep 40 ms
        // each in real time, giving the picture time to move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int frame = 0; frame < 12; frame++) {
            Thread.sleep(40);
            Host.graphics(service).onDrawFrame(Host.GL);
        }
        // An x reading of 5 ends 5 * 36 / 10 = 18 past bgX, at -48.6 + 18 = -30.6. The zero y
        // reading leaves y at bgY.
        assertEquals(listener.bgX + 5 * 36f / 10, listener.bgImage.getX(), 0.01);
        assertEquals(listener.bgY, listener.bgImage.getY(), 0.01);
    }

    @Test
    public void particleActorTakesItsLevelsFromPreferencesAndFollowsRotation() throws Exception {
        preferences().putInt("particleNumS", 2).putInt("particleSpeedS", 2).commit();
        MyWallpaperListener listener = show(360, 640);
        assertSame(listener.stage, listener.myParticle.getStage());
        ParticleEmitter emitter = Host.emitter(listener.myParticle);
        // Number and speed level 2 give at most 156 particles and a top velocity of 90 * 1.5 =
        // 135. The spawn area spans the 360 screen width.
        assertEquals(156, emitter.getMaxParticleCount());
        assertEquals(90 * 1.5f, emitter.getVelocity().getHighMax(), 0.01);
        assertEquals(360, emitter.getSpawnWidth().getHighMax(), 0);
        Host.drawFrames(service, 640, 360, 1);
        // After one landscape frame the spawn area is 640 wide and 360 * 0.95 = 342 high.
        assertEquals(640, emitter.getSpawnWidth().getHighMax(), 0);
        assertEquals(360 * 0.95f, emitter.getSpawnHeight().getHighMax(), 0.01);

        // Turning isHaveParS off drops the particle actor, so myParticle is null after the next
        // frame.
        preferences().putBoolean(MyWallpaperListener.isHaveParS, false).commit();
        Host.drawFrames(service, 640, 360, 1);
        assertNull(listener.myParticle);
    }

    @Test
    public void lowestLevelsApplyFromTheStartAndTheLargeSizeScalesUp() throws Exception {
        preferences().putInt("particleNumS", 0).putInt("particleSpeedS", 0).putInt("particleSizeS", 2).commit();
        ParticleEmitter emitter = Host.emitter(show(360, 640).myParticle);
        // Level 0 gives 92 particles and a top velocity of 90 / 1.5 = 60. Size level 2 scales x to
        // 40 * 1.4 = 56 and the low end of y to 12 * 1.4 = 16.8.
        assertEquals(92, emitter.getMaxParticleCount());
        assertEquals(90 / 1.5f, emitter.getVelocity().getHighMax(), 0.01);
        assertEquals(40 * 1.4f, emitter.getXScale().getHighMax(), 0.01);
        assertEquals(12 * 1.4f, emitter.getYScale().getHighMin(), 0.01);
    }
}

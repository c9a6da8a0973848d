package com.lanvenia.j7;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import modle.MyParticle;

/**
 * The device's part, played under Robolectric for the start and the tests: media info for the
 * bundled audio, letting the main looper run while background work finishes, reading the screen, and
 * the system's and the GL thread's parts for the live wallpaper.
 */
public class Host {
    /** The GL handed to libGDX's renderer callbacks; it need only name its version. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? (Object) false : null);

    /** Starts the wallpaper service, asks it for its engine, hands that a surface and shows it, as the system does. */
    public static MyLiveWallPaperService startWallpaper() {
        // setupService builds the service and runs its onCreate, as the system does before it asks
        // for an engine.
        MyLiveWallPaperService service = Robolectric.setupService(MyLiveWallPaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // The surface has to exist before the engine resumes, which is the order the system uses.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // The framework's visibility report needs its window manager; this is what libGDX then does.
        ((AndroidLiveWallpaperService.AndroidWallpaperEngine) engine).onResume();
        // This is the renderer's creation callback, run on the calling thread with the stub GL
        // instead of a GL thread.
        graphics(service).onSurfaceCreated(GL, null);
        return service;
    }

    /** The GL thread's part: the surface takes this size (the listener's create or resize), then frames. */
    public static void drawFrames(MyLiveWallPaperService service, int width, int height, int frames) {
        // Calling this again with width and height swapped plays a screen rotation on the same
        // service.
        graphics(service).onSurfaceChanged(GL, width, height);
        for (int i = 0; i < frames; i++) {
            graphics(service).onDrawFrame(GL);
        }
    }

    static AndroidGraphics graphics(MyLiveWallPaperService service) {
        return (AndroidGraphics) service.getLiveWallpaper().getGraphics();
    }

    /** The one emitter that the particle actor keeps. */
    static ParticleEmitter emitter(MyParticle particle) throws ReflectiveOperationException {
        // The field is read by name, so renaming it in MyParticle fails here at run time with
        // NoSuchFieldException.
        Field emitter = MyParticle.class.getDeclaredField("emitter");
        emitter.setAccessible(true);
        return (ParticleEmitter) emitter.get(particle);
    }

    /** Robolectric's media player knows only the sources it is told of: the bundled rings. */
    public static void giveMediaInfo() {
        // Each pair is a raw resource and its length in milliseconds, matching the times tab one
        // shows: "00:03" is 3000.
        int[][] rings = {{R.raw.morning, 3000}, {R.raw.chime, 2000}, {R.raw.bell, 4000}};
        for (int[] ring : rings) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lanvenia.j7/" + ring[0]),
                    new ShadowMediaPlayer.MediaInfo(ring[1], 0));
        }
    }

    /** Runs the main looper and its clock until the condition holds (background threads post to it), at most 10 s. */
    public static boolean settle(BooleanSupplier until) {
        // There are 200 rounds, each advancing the looper clock 50 ms and sleeping 50 ms, so the
        // condition gets at most 10 s of clock and about 10 s of wall time.
        for (int i = 0; i < 200; i++) {
            // This runs every message due within the next 50 ms of the paused main looper,
            // including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (until.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads wall time to finish and post their
                // results to the looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so settle needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        // False means the condition never held; some callers assert on it, others go on
        // regardless.
        return false;
    }

    /** Each shown view, indented by depth, with its id and text. */
    public static String describe(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are left
        // out entirely.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, such as one generated in code.
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    public static void writePng(View view, File file) throws IOException {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file's path must name a parent directory, or getParentFile returns null here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

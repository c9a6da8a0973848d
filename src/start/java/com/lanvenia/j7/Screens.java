/*
 * Holds the two JUnit methods that Start picks by name and runs under Robolectric with native
 * graphics and a GL shadow. One opens MainActivity against a local SearchService, waits for the
 * loading overlay to go, then prints the view tree and saves it as a PNG. The other starts the
 * live wallpaper, draws frames in portrait and then in landscape, and prints what the listener set
 * up after each.
 */
package com.lanvenia.j7;

import android.view.View;


import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import appstore.SearchService;
import gpu.ShadowGpuGLES20;

/** What the start shows: see Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGpuGLES20.class)
public class Screens {

    @Test
    public void mainScreen() throws Exception {
        // Used as proxy, the search service answers the second tab's request locally; it is
        // stopped at the end so the next run can start one again.
        SearchService store = new SearchService().useAsProxy();
        Host.giveMediaInfo();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loding_rl);
        // settle's result is not checked here, so a screen still loading after 10 s is printed and
        // saved as it stands instead of failing.
        Host.settle(() -> loading.getVisibility() == View.GONE);
        View root = activity.getWindow().getDecorView();
        System.out.print(Host.describe(root, ""));
        File png = new File("target/main-screen.png");
        Host.writePng(root, png);
        System.out.println("screen written to " + png.getAbsolutePath());
        store.stop();
    }

    @Test
    public void wallpaper() throws Exception {
        MyLiveWallPaperService service = Host.startWallpaper();
        Host.drawFrames(service, 360, 640, 3);
        System.out.print("portrait 360x640\n" + drawn(service.myWallpaperListener));
        // The second size change runs the listener's resize path after its create, so the two
        // reports show how the background and spawn area follow the orientation.
        Host.drawFrames(service, 640, 360, 3);
        System.out.print("landscape 640x360\n" + drawn(service.myWallpaperListener));
        service.onDestroy();
    }

    /**
     * MyRingInfo.index is static, so the picture reported is whatever an earlier step in this
     * process left there.
     */
    static String drawn(MyWallpaperListener listener) throws Exception {
        ParticleEmitter emitter = Host.emitter(listener.myParticle);
        return String.format("  picture %s, %dx%d%n  background at (%.1f, %.1f), %.1fx%.1f, rotation %.0f%n"
                        + "  particle actor on stage: %b, spawn %.1fx%.1f, at most %d particles%n",
                MyRingInfo.index, listener.texture.getWidth(), listener.texture.getHeight(),
                listener.bgImage.getX(), listener.bgImage.getY(), listener.bgImage.getWidth(), listener.bgImage.getHeight(),
                listener.bgImage.getRotation(), listener.myParticle.getStage() == listener.stage,
                emitter.getSpawnWidth().getHighMax(), emitter.getSpawnHeight().getHighMax(), emitter.getMaxParticleCount());
    }
}

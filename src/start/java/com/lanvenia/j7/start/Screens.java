package com.lanvenia.j7.start;

import android.view.View;

import com.lanvenia.j7.MainActivity;
import com.lanvenia.j7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import appstore.SearchService;

/** What the start shows: see Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screens {

    @Test
    public void mainScreen() throws Exception {
        SearchService store = new SearchService().useAsProxy();
        Host.giveMediaInfo();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loding_rl);
        Host.settle(() -> loading.getVisibility() == View.GONE);
        View root = activity.getWindow().getDecorView();
        System.out.print(Host.describe(root, ""));
        File png = new File("target/main-screen.png");
        Host.writePng(root, png);
        System.out.println("screen written to " + png.getAbsolutePath());
        store.stop();
    }
}

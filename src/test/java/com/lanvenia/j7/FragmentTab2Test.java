/*
 * Exercises the second tab against a local SearchService. A successful search fills the
 * recommendation list, and a tap on a row opens that app's market page. A failed search shows a
 * toast and leaves the list without an adapter, and switching away and back retries the search.
 */
package com.lanvenia.j7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appstore.SearchService;

@RunWith(RobolectricTestRunner.class)
public class FragmentTab2Test {

    @Test
    public void listsTheTaggedAppsButThisOneAndATapOpensItsStorePage() throws Exception {
        SearchService store = new SearchService().useAsProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.wp_setting_recomend2list);
        // settle keeps running the main looper while the loading thread posts back; requiring two
        // child rows means the list is laid out, not just given an adapter.
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getChildCount() == 2));
        View first = list.getChildAt(0);
        assertEquals("Loud Clock", ((TextView) first.findViewById(R.id.wp_setting_item_recomname)).getText().toString());
        assertEquals("Tomato Timer", ((TextView) list.getChildAt(1).findViewById(R.id.wp_setting_item_recomname)).getText().toString());
        ImageView icon = first.findViewById(R.id.wp_setting_item_recomicon);
        // Icons arrive after the names, so the test waits separately for the first row's drawable
        // before checking that the progress view is gone.
        assertTrue(Host.settle(() -> icon.getDrawable() != null));
        assertEquals(View.GONE, main.findViewById(R.id.ring_tab2_progress).getVisibility());

        // Without an activity for market: links the tap would start nothing, so a viewer is
        // installed before clicking.
        MainActivityTest.installViewer("market");
        list.performItemClick(first, 0, 0);
        assertEquals("market://details?id=com.example.loudclock", shadowOf(main).getNextStartedActivity().getDataString());
        store.stop();
    }

    @Test
    public void failedLoadAsksToTryLaterOnTabTwoAndSelectingItAgainReloads() throws Exception {
        SearchService store = new SearchService().useAsProxy();
        // Stopping the service before the activity is built makes the first search fail.
        store.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ring_main_tab2_rl).performClick();
        assertTrue(Host.settle(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        ListView list = main.findViewById(R.id.wp_setting_recomend2list);
        assertNull(list.getAdapter());

        store = new SearchService().useAsProxy();
        // Tab one is selected first so that tab two is selected anew, which is what triggers the
        // reload against the fresh service.
        main.findViewById(R.id.ring_main_tab1_rl).performClick();
        main.findViewById(R.id.ring_main_tab2_rl).performClick();
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        store.stop();
    }
}

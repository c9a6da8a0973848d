package com.lanvenia.j7;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start. Android is the app's host, and Robolectric plays it here, so the screens are
 * run through Robolectric's runner: without an argument the launcher starts MainActivity, with
 * "wallpaper" the system starts the live wallpaper.
 */
public class Start {
    public static void main(String[] args) {
        // Any first argument other than "wallpaper", and no argument at all, runs the main screen.
        String screen = args.length > 0 && args[0].equals("wallpaper") ? "wallpaper" : "mainScreen";
        // Running one test method through JUnitCore keeps Robolectric's runner, which sets up the
        // Android environment.
        Result result = new JUnitCore().run(Request.method(Screens.class, screen));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 on success and 1 otherwise. System.exit ends the JVM even if other
        // threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Base class for the Robolectric tests. Before each test it empties the stub's message log and
 * builds MainActivity through create, start and resume, so the stub's onCreate makes it
 * UnityPlayer.currentActivity for the plug-in code. Subclasses then add fake installed apps
 * through the shadow package manager, run the main looper after UI actions, and read back the
 * intents the game started.
 */
package com.mivazo.screw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Does the host's part for the tests: starts the game's activity as Android does, and stands in
 * for other apps on the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
    protected MainActivity activity;

    @Before
    public void startGame() {
        // The list is static, so without clearing it messages from earlier tests would still be in
        // it.
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs an app with one activity that takes what the filter matches. */
    protected void installApp(String packageName, IntentFilter filter) {
        // The activity name is the package plus .Main, e.g. com.example.game gives
        // com.example.game.Main, which the tests compare against.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** What a browser, or an app that opens its own links, takes. */
    protected static IntentFilter viewing(String... schemes) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, and a filter that doesn't list it
        // never matches them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Each scheme widens the filter, e.g. viewing("http", "https") takes both kinds of web
        // link, while a filter with no scheme takes only intents without data.
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    /** What a launcher starts. */
    protected static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /** Runs what the code posted to the UI thread, e.g. after a button click. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStartedActivity() {
        // Removes the intent it returns, so each started activity is read once, and gives null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the activity started last views this link. */
    protected void assertOpened(String link) {
        // If nothing was started this throws a NullPointerException rather than an assertion
        // error.
        assertEquals(link, nextStartedActivity().getDataString());
    }
}

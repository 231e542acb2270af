/*
 * Checks the general helpers the game calls. It covers dialogs that report the pressed button to
 * the game as dialog:N, the rate popup and finishing the game. It also covers the advertising id,
 * the manifest info, opening installed apps, screen type by smallest width, toasts and links to
 * social pages. Buttons are pressed through press, which clicks and then idles the main looper,
 * because the click handling is queued there.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.mivazo.screw.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UtilsTest extends UnityHost {

    private static void press(int button) {
        // Works on the latest dialog, so each show has to come before its press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void alertDialogShowsTheGivenButtonsAndReportsThePressedOne() {
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Utils.showAlertDialog("Title", "Message", "OK", "Cancel", "More");
            press(button);
        }
        // Positive gives dialog:0, negative dialog:1 and neutral dialog:2.
        assertEquals(Arrays.asList("Bootstrap.OnNativeMessage dialog:0", "Bootstrap.OnNativeMessage dialog:1",
                "Bootstrap.OnNativeMessage dialog:2"), UnityPlayer.sentMessages);

        // An empty or null label hides its button, so only OK stays visible.
        Utils.showAlertDialog("Title", "Message", "OK", "", null);
        AlertDialog okOnly = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(okOnly).getMessage().toString());
        assertEquals(View.VISIBLE, okOnly.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, okOnly.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, okOnly.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void ratePopupSubmitOpensTheStorePageAndCancelCloses() {
        Utils.showRatePopup("Rate us", "Do you like it?", "Rate", "Later");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(popup).getTitle().toString());
        assertEquals("Do you like it?", shadowOf(popup).getMessage().toString());
        // Later only closes the popup: nothing is started, and below no message goes to the game.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(popup.isShowing());
        assertNull(nextStartedActivity());

        Utils.showRatePopup("Rate us", "Do you like it?", "Rate", "Later");
        press(AlertDialog.BUTTON_POSITIVE);
        // Rate opens the store page of the app's own package.
        assertOpened("market://details?id=org.cocos2dx.cpp");
        // The rate popup sends nothing to the game for either button.
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void finishActivityFinishesTheGame() {
        Utils.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void advertisingIdIsEmptyWithoutGooglePlay() throws Exception {
        // The game asks from its own thread, not the UI thread.
        String[] id = new String[1];
        // The one-element array carries the result out of the lambda, and join makes it visible to
        // this thread.
        Thread game = new Thread(() -> id[0] = Utils.getAdvertisingId());
        game.start();
        game.join();
        // Without Google Play services the id is the empty string, not null.
        assertEquals("", id[0]);
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // Values from the test manifest: code 1, name 1.0 and package org.cocos2dx.cpp.
        assertEquals(1, Utils.getAppVersionCode());
        assertEquals("1.0", Utils.getAppVersionName());
        assertEquals("org.cocos2dx.cpp", Utils.getPackageName());
    }

    @Test
    public void openAppStartsAnInstalledApp() {
        installApp("com.example.game", launcher());
        assertTrue(Utils.isAppInstalled(activity, "com.example.game"));
        assertFalse(Utils.isAppInstalled(activity, "com.example.absent"));

        // Opening an absent app starts nothing and doesn't throw.
        Utils.openApp("com.example.absent");
        assertNull(nextStartedActivity());
        Utils.openApp("com.example.game");
        assertEquals("com.example.game.Main", nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenTypeFollowsTheSmallestWidth() {
        assertEquals("phone", Utils.screenType());
        assertFalse(Utils.isTablet());

        // A smallest width of 600dp counts as a tablet, while the default qualifiers count as a
        // phone.
        RuntimeEnvironment.setQualifiers("sw600dp");
        // The activity is built again so the new qualifiers take effect; this also empties the
        // message log.
        startGame();
        assertEquals("tablet", Utils.screenType());
        assertTrue(Utils.isTablet());
    }

    @Test
    public void showToastShowsTheText() {
        Utils.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialPagesOpenInTheirAppElseOnTheWeb() {
        shadowOf(activity.getApplication()).checkActivities(true);
        installApp("com.example.browser", viewing("http", "https"));
        Utils.openTwitter("mivazo");
        assertOpened("https://twitter.com/mivazo");
        Utils.openFacebook("1234");
        assertOpened("http://facebook.com/1234");

        // Once apps take these schemes, the links go to them instead.
        installApp("com.twitter.android", viewing("twitter"));
        installApp("com.facebook.katana", viewing("fb"));
        Utils.openTwitter("mivazo");
        assertOpened("twitter://user?screen_name=mivazo");
        Utils.openFacebook("1234");
        assertOpened("fb://page/1234");
    }
}

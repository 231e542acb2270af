/*
 * Checks the store helpers. It covers reachability over Wi-Fi or mobile, and opening an installed
 * app or else its store page. Store and developer pages go to an app that takes market links and
 * otherwise to the web. A text share goes through the chooser.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivazo.screw.UnityHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StoreUtilsTest extends UnityHost {

    private static NetworkInfo network(int type, boolean connected) {
        // Builds a NetworkInfo whose detailed and coarse states agree; the 0 is the subtype and
        // true marks it available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkIsReachableOnWifiOrMobile() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // With both networks down the result is false.
        assertFalse(StoreUtils.isNetworkOnline());

        // Mobile alone being connected is enough.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(StoreUtils.isNetWorkReachable());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // Mobile is set down first, so only Wi-Fi can make the check pass.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(StoreUtils.isNetworkOnline());
    }

    @Test
    public void openAppOrInGameStoreOpensTheAppElseItsStorePage() {
        installApp("com.example.game", launcher());
        // The app is installed with a launcher activity, so its launch intent is what starts.
        StoreUtils.openAppOrInGameStore("com.example.game");
        assertEquals("com.example.game.Main", nextStartedActivity().getComponent().getClassName());

        StoreUtils.openAppOrInGameStore("com.example.absent");
        assertOpened("market://details?id=com.example.absent");
    }

    @Test
    public void storePagesOpenInTheStoreElseOnTheWeb() {
        // From here startActivity throws ActivityNotFoundException for intents that no installed
        // app resolves, which makes the plug-in fall back from market links to web links.
        shadowOf(activity.getApplication()).checkActivities(true);
        installApp("com.example.browser", viewing("http", "https"));
        StoreUtils.openStore("com.example.game");
        // Only a browser exists, so the store page opens over http and, below, the developer page
        // over https.
        assertOpened("http://play.google.com/store/apps/details?id=com.example.game");
        StoreUtils.openDeveloperStore("Mivazo");
        assertOpened("https://play.google.com/store/apps/developer?id=Mivazo");

        // Once an app takes market links, both pages open there instead of on the web.
        installApp("com.android.vending", viewing("market"));
        StoreUtils.openStore("com.example.game");
        assertOpened("market://details?id=com.example.game");
        StoreUtils.openDeveloperStore("Mivazo");
        assertOpened("market://dev?id=Mivazo");
    }

    @Test
    public void shareActionStartsAChooserAroundTheText() {
        // Returns false even though the chooser is started.
        assertFalse(StoreUtils.openShareAction("Share", "Subject", "Text"));

        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser, titled with the first argument, wraps a plain-text send carrying the
        // subject and the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

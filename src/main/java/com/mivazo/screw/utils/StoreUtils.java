/*
 * Opens store pages, launches installed apps, starts a text share, and checks whether the network
 * is reachable, all through UnityPlayer.currentActivity. Every method that starts an activity
 * posts its work to the UI thread. The store methods try the market: scheme first and fall back to
 * a web URL when no activity handles it.
 */
package com.mivazo.screw.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class StoreUtils {

    public static boolean isNetWorkReachable() {
        return isNetworkOnline();
    }

    /**
     * A connection counts as online only when the Wi-Fi or mobile network state is CONNECTED;
     * other transport types read as offline. Any exception, for example a missing currentActivity,
     * yields false.
     */
    public static boolean isNetworkOnline() {
        boolean status = false;
        try {
            Activity activity = UnityPlayer.currentActivity;
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * An installed app is launched. Otherwise the store page opens, through openStore's own
     * UI-thread post. An installed app with no launch intent leaves nothing to open.
     */
    public static void openAppOrInGameStore(String packageName) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()  {

                if (Utils.isAppInstalled(finalActivity, packageName)) {

                    PackageManager packageManager = finalActivity.getPackageManager();
                    try {
                        Intent it = packageManager.getLaunchIntentForPackage(packageName);
                        if (it != null) {
                            it.addCategory(Intent.CATEGORY_LAUNCHER);
                            finalActivity.startActivity(it);
                        }
                    } catch (Exception e) {
                    }

                } else {
                    openStore(packageName);
                }
            }
        });

    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles market:, so the web page
     * is opened instead.
     */
    public static void openDeveloperStore(final String developer_id) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()  {
                try {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + developer_id)));
                } catch (ActivityNotFoundException anfe) {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developer_id)));
                }
            }
        });
    }

    /**
     * Always returns false at once, before the chooser appears, so the value says nothing about
     * the share.
     */
    public static boolean openShareAction(final String title, final String subject, final String text) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()  {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                finalActivity.startActivity(Intent.createChooser(intent, title));
            }
        });
        return false;
    }

    /**
     * Same fallback as openDeveloperStore, using the app's details page for appId.
     */
    public static void openStore(final String appId) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (ActivityNotFoundException anfe) {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                }
            }
        });
    }
}

/*
 * Shares text plus an optional PNG through ACTION_SEND, either through the system chooser or aimed
 * straight at an installed app whose package starts with a ServiceMap entry. A relative image path
 * is resolved under the app's files directory and exposed through the FileProvider authority
 * "<package>.snapshots". Outcomes go to Unity as "tweet:<n>" on Bootstrap's OnNativeMessage: 0 for
 * RESULT_OK, 1 for any other result, and 2 when no app handles the share. Codes 0 and 1 arrive
 * only if the host activity forwards its results to onActivityResult.
 */
package com.mivazo.screw.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Twitter {
    public static final int TWEET_REQUEST_CODE = 8568;
    public static final String TAG = "";

    /**
     * Results from other request codes are ignored. Cancelling the share also counts as "not OK"
     * and sends 1.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == TWEET_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                callback(0);
            } else {
                callback(1);
            }
        }
    }

    /**
     * Unlike tweet, this runs on the caller's thread. If the image file is missing, only the text
     * is attached, but the type stays image/png.
     */
    public static void chooser(String text, String imgPath) {
        Activity activity = UnityPlayer.currentActivity;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");

        intent.putExtra(Intent.EXTRA_TEXT, text);
        File imgFile = new File(imgPath);
        // For example, "shot.png" becomes "<filesDir>/shot.png".
        if (!imgFile.isAbsolute()) {
            String fullPath = activity.getFilesDir() + "/" + imgPath;
            imgFile = new File(fullPath);
        }
        if (imgFile.exists()) {
            try {
                // getUriForFile throws when the file lies outside the provider's configured paths.
                // The exception is caught, so the share goes out without an image.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".snapshots", imgFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.startActivityForResult(Intent.createChooser(intent, TAG), TWEET_REQUEST_CODE);
    }

    private static void callback(int result) {
        UnityPlayer.UnitySendMessage("Bootstrap", "OnNativeMessage", "tweet:" + result);
    }

    /**
     * Always targets ServiceMap entry 0.
     */
    public static void tweet(String message, String imgPath) {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(activity, ServiceMap.get(0), message, imgPath);
            }
        });
    }

    /**
     * Maps a service index to a package-name prefix; it is matched after lowercasing the installed
     * package name.
     */
    public static HashMap<Integer, String> ServiceMap = new HashMap<Integer, String>();

    static {
        ServiceMap.put(0, "com.twitter");
        ServiceMap.put(1, "com.sina.weibo");
        ServiceMap.put(2, "com.tencent.microblog");
    }

    /**
     * service must be a key present in ServiceMap (0 to 2).
     */
    public static void tweet(int service, String text, String imgPath) {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(activity, ServiceMap.get(service), text, imgPath);
            }
        });
    }

    private static void tweetInternal(Activity activity, String service, String text, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;

        intent.setType("image/png");

        intent.putExtra(Intent.EXTRA_TEXT, text);
        File imgFile = new File(imgPath);
        if (!imgFile.isAbsolute()) {
            String fullPath = activity.getFilesDir() + "/" + imgPath;
            imgFile = new File(fullPath);
        }
        if (imgFile.exists()) {
            try {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".snapshots", imgFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PackageManager packageManager = activity.getPackageManager();
        // These are all the activities that can take this share. If the list is empty, code 2 is
        // reported and nothing is started.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

        boolean isServiceAppInstalled;

        if (apps.size() == 0) {
            callback(2);
            return;

        } else {
            isServiceAppInstalled = false;
            for (ResolveInfo resolveInfo : apps) {
                // Permission is granted to each app the loop reaches, up to and including the
                // match.
                if (uri != null) {
                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // This is a prefix test, so a package such as "com.twitter.android" matches
                // "com.twitter".
                if (resolveInfo.activityInfo.packageName.toLowerCase(Locale.US).startsWith(service)) {
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    isServiceAppInstalled = true;
                    break;
                }
            }
            if (isServiceAppInstalled) {
                activity.startActivityForResult(intent, TWEET_REQUEST_CODE);
            } else {

                activity.startActivityForResult(Intent.createChooser(intent, TAG), TWEET_REQUEST_CODE);
            }

        }
    }
}

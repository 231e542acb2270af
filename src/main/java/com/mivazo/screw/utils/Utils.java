/*
 * Gives the Unity side native dialogs, toasts, app version and install checks, device class, and
 * links into other apps and profiles. Dialog button presses are sent to Unity as "dialog:0",
 * "dialog:1" or "dialog:2" on Bootstrap's OnNativeMessage. Most UI methods post their work to the
 * UI thread through UnityPlayer.currentActivity. doShowAlertDialog is the exception: it must
 * already be on that thread, which showAlertDialog provides.
 */
package com.mivazo.screw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.cpp.R;

public class Utils {

    /**
     * The positive button always exists and sends 0. The negative button (1) and neutral button
     * (2) are added only when their labels are non-empty. Because the dialog is not cancelable,
     * back and outside taps do not close it, so every close goes through a button and reports a
     * result.
     */
    public static void doShowAlertDialog(String title, String message, String otherButton, String cancelButton, String moreButton) {
        Activity activity = UnityPlayer.currentActivity;
        AlertDialog.Builder builder = newDialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(otherButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogClicked(0);
            }
        });
        if (cancelButton != null && cancelButton.length() > 0) {
            builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClicked(1);
                }
            });
        }
        if (moreButton != null && moreButton.length() > 0) {
            builder.setNeutralButton(moreButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClicked(2);
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * On API 21 and up the Material alert theme is applied; older versions get the default theme.
     */
    private static AlertDialog.Builder newDialogBuilder(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(activity);
        }
    }

    public static void onDialogClicked(int result) {
        UnityPlayer.UnitySendMessage("Bootstrap", "OnNativeMessage", "dialog:" + result);
    }

    /**
     * This is the entry point to call from non-UI threads.
     */
    public static void showAlertDialog(String title, String message, String otherButton, String cancelButton, String moreButton) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowAlertDialog(title, message, otherButton, cancelButton, moreButton);
            }
        });
    }

    public static void finishActivity() {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalActivity.finish();
            }
        });
    }

    /**
     * Returns "" when Google Play services can't tell the id, e.g. on a device without it or when
     * called on the UI thread.
     */
    public static String getAdvertisingId() {
        try {
            // This call blocks while it reaches Google Play services.
            return AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity).getId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Submit opens this app's store page; cancel only closes the popup.
     */
    public static void showRatePopup(String title, String body, String submit, String cancel) {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = newDialogBuilder(activity);
                builder.setTitle(title);
                builder.setMessage(body);
                builder.setPositiveButton(submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this app's own package, through another
                        // UI-thread post.
                        StoreUtils.openStore(getPackageName());
                    }
                });
                // A null listener just closes the dialog, so no result is sent to Unity.
                builder.setNegativeButton(cancel, null);
                builder.show();
            }
        });
    }

    /**
     * Returns -1 if the package lookup fails.
     */
    public static int getAppVersionCode() {
        Activity activity = UnityPlayer.currentActivity;
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getAppVersionName() {
        Activity activity = UnityPlayer.currentActivity;
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName() {
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();
        return context.getPackageName();
    }

    /**
     * Any exception, including NameNotFoundException, means "not installed".
     */
    public static boolean isAppInstalled(Activity a, String pkg) {
        PackageManager packageManager = a.getPackageManager();
        try {
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Anything other than exactly "phone", including a differently cased value, counts as a
     * tablet.
     */
    public static boolean isTablet() {
        String device = screenType();
        return !("phone".equals(device));
    }

    /**
     * The screen_type string resource is read, so the value comes from whichever resource variant
     * the device's configuration selects.
     */
    public static String screenType() {
        Activity activity = UnityPlayer.currentActivity;
        return activity.getResources().getString(R.string.screen_type);
    }

    public static void showToast(final String message) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(finalActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing if the app is not installed or has no launch intent.
     */
    public static void openApp(String packageName) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAppInstalled(finalActivity, packageName)) {
                    PackageManager packageManager = finalActivity.getPackageManager();
                    try {
                        Intent it = packageManager.getLaunchIntentForPackage(packageName);
                        if (it != null) {
                            it.addCategory(Intent.CATEGORY_LAUNCHER);
                            finalActivity.startActivity(it);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public static void openTwitter(String screenName) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing handles the twitter: scheme, startActivity throws and the web profile
                // opens instead.
                try {
                    Intent twitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
                    finalActivity.startActivity(twitIntent);
                } catch (Exception e) {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + screenName)));
                }
            }
        });

    }

    public static void openFacebook(String fan) {
        Activity activity = UnityPlayer.currentActivity;
        final Activity finalActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing handles the fb: scheme, startActivity throws and the web page opens
                // instead.
                try {
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fan));
                    finalActivity.startActivity(fb);
                } catch (Exception e) {
                    finalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/" + fan)));
                }
            }
        });

    }

}

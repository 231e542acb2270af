/*
 * Runs one-shot vibrations on the system vibrator taken from UnityPlayer.currentActivity, choosing
 * the VibrationEffect API or the plain duration call by SDK level.
 */
package com.mivazo.screw.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;

import com.unity3d.player.UnityPlayer;

public class Vibrator {

    public static android.os.Vibrator getSystemVibrator(){
        return (android.os.Vibrator)UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrate(long milliseconds) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            getSystemVibrator().vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            getSystemVibrator().vibrate(milliseconds);
        }
    }

    /**
     * Amplitude takes effect only on the VibrationEffect path, where it must be 1 to 255 or
     * DEFAULT_AMPLITUDE. The other path ignores it.
     */
    public static void vibrate(long milliseconds, int amplitude) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            getSystemVibrator().vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            getSystemVibrator().vibrate(milliseconds);
        }
    }
}

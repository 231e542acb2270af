// Stand-in for the Unity engine's UnityPlayer, which a Unity build brings and which is not rebuilt
// here: it holds the game's activity and records and prints each message sent to the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "gameObject.methodName message", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * Records and prints only, unlike Unity, which calls the game object's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String sent = gameObject + "." + methodName + " " + message;
        sentMessages.add(sent);
        System.out.println("UnitySendMessage " + sent);
    }
}

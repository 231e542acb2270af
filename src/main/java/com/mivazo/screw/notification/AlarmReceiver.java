/*
 * Turns each alarm broadcast into a shown notification by handing the received intent, with its
 * extras, to Notification.DoNotify.
 */
package com.mivazo.screw.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that Notification.schedule sets and shows their notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Notification.DoNotify(context, intent);
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException from DoNotify is only printed, so that alarm then shows
            // nothing.
            e.printStackTrace();
        }
    }
}

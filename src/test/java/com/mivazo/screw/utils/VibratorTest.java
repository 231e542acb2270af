/*
 * Checks that the vibration helper runs the device vibrator for the given milliseconds, in both
 * its one- and two-argument forms.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mivazo.screw.UnityHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class VibratorTest extends UnityHost {

    @Test
    public void vibratesForTheGivenTime() {
        ShadowVibrator device = shadowOf(activity.getSystemService(android.os.Vibrator.class));
        Vibrator.vibrate(300);
        assertTrue(device.isVibrating());
        assertEquals(300, device.getMilliseconds());

        Vibrator.vibrate(500, 128);
        // The second argument leaves the recorded duration at the first one, 500 ms.
        assertEquals(500, device.getMilliseconds());
    }
}

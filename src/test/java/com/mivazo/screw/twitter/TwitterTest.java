/*
 * Checks the share plug-in. tweet sends to a package it targets by name when that package takes
 * image shares, otherwise to the system chooser, and reports tweet:2 to the game when nothing can
 * share. chooser attaches the image only when the file exists. Share results reach the game
 * through MainActivity.
 */
package com.mivazo.screw.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;

import com.mivazo.screw.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

public class TwitterTest extends UnityHost {
    /**
     * The URI FileProvider must give for filesDir/shot.png, and the tests compare the shared
     * stream with it.
     */
    private static final String SHOT_URI = "content://org.cocos2dx.cpp.snapshots/files/shot.png";
    private static final IntentFilter SHARES_IMAGES = IntentFilter.create(Intent.ACTION_SEND, "image/*");

    @Before
    public void saveSnapshot() throws Exception {
        // FileProvider keeps the roots it found in a static cache, while each test has a files dir
        // of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection has to open it. A root cached from an earlier test's
        // files dir would not contain this test's file.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The file has to exist, because chooser attaches the stream only then, as missing.png
        // shows.
        new File(activity.getFilesDir(), "shot.png").createNewFile();
    }

    private IntentForResult nextShare() {
        // Null when nothing was started for a result, as right after a tweet with no share app
        // installed.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void tweetStartsTheServiceAppElseTheChooser() {
        Twitter.tweet(1, "hi", "shot.png");
        assertNull(nextShare());
        assertEquals(Arrays.asList("Bootstrap.OnNativeMessage tweet:2"), UnityPlayer.sentMessages);

        installApp("com.example.share", SHARES_IMAGES);
        Twitter.tweet(1, "hi", "shot.png");
        // An app that takes image shares but isn't targeted by name is only offered through the
        // chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextShare().intent.getAction());

        // Once this package is installed, tweet(1, ...) sends to it directly, as a request for a
        // result.
        installApp("com.sina.weibo", SHARES_IMAGES);
        Twitter.tweet(1, "hi", "shot.png");
        IntentForResult weibo = nextShare();
        assertEquals("com.sina.weibo", weibo.intent.getPackage());
        assertEquals(Twitter.TWEET_REQUEST_CODE, weibo.requestCode);
        assertEquals("hi", weibo.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SHOT_URI, weibo.intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The two-argument tweet picks com.twitter.android even though com.sina.weibo is installed
        // too.
        installApp("com.twitter.android", SHARES_IMAGES);
        Twitter.tweet("hi", "shot.png");
        assertEquals("com.twitter.android", nextShare().intent.getPackage());
    }

    @Test
    public void chooserAttachesTheImageWhenItExists() {
        Twitter.chooser("hi", "shot.png");
        IntentForResult withImage = nextShare();
        assertEquals(Twitter.TWEET_REQUEST_CODE, withImage.requestCode);
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent shared = withImage.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SHOT_URI, shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A missing file gives a text-only share rather than a failure.
        Twitter.chooser("hi", "missing.png");
        Intent textOnly = nextShare().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", textOnly.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(textOnly.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareResultReachesTheGame() {
        shadowOf(activity).callOnActivityResult(Twitter.TWEET_REQUEST_CODE, Activity.RESULT_OK, null);
        shadowOf(activity).callOnActivityResult(Twitter.TWEET_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        // RESULT_OK (-1) becomes tweet:0 and RESULT_CANCELED (0) becomes tweet:1, while request
        // code 1 sends nothing.
        assertEquals(Arrays.asList("Bootstrap.OnNativeMessage tweet:0", "Bootstrap.OnNativeMessage tweet:1"), UnityPlayer.sentMessages);
    }
}

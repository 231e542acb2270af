/*
 * Hosts the game, and when an activity it started returns, passes the result first to the base
 * activity and then to Twitter, which turns share results into messages for the game.
 */
package com.mivazo.screw;

import android.content.Intent;

import com.mivazo.screw.twitter.Twitter;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: the game runs in it, and a tapped notification opens it. Share results
 * come back here and are handed to Twitter.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gets every result whatever its request code, and TwitterTest shows that codes other than
        // TWEET_REQUEST_CODE send nothing to the game.
        Twitter.onActivityResult(requestCode, resultCode, data);
    }
}

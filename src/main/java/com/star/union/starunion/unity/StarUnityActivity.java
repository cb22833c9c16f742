package com.star.union.starunion.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The SDK's Unity activity: the game's activity extends it.
 */
public class StarUnityActivity extends UnityPlayerActivity {
}

package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity game engine's activity: a plain Activity, no engine. */
public class UnityPlayerActivity extends Activity {
}

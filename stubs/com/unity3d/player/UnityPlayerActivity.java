/*
 * Stands in for the Unity engine's UnityPlayerActivity (the game's activity base class). The engine
 * is not here: this is a plain FragmentActivity, so the SDK's fragment dialogs can be shown on it.
 */
package com.unity3d.player;

import androidx.fragment.app.FragmentActivity;

public class UnityPlayerActivity extends FragmentActivity {
}

// Stand-in for the YouTube Android Player API's initialization result (no YouTube app here): the stand-in never fails.
package com.google.android.youtube.player;

/**
 * No constants, unlike the real enum.
 */
public enum YouTubeInitializationResult {
}

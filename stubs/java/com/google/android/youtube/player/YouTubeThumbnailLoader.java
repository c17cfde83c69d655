// Stand-in for the YouTube Android Player API's thumbnail loader (no YouTube app here): setVideo shows a plain
// placeholder thumbnail, then tells the listener, which may be set after setVideo, that the video's thumbnail loaded;
// a released loader tells no one.
package com.google.android.youtube.player;

import android.graphics.drawable.ColorDrawable;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    /**
     * Runs after release here; the real loader throws IllegalStateException.
     */
    public void setVideo(final String videoId) {
        view.setImageDrawable(new ColorDrawable(0xFF546E7A));
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onThumbnailLoaded(view, videoId);
                }
            }
        });
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    public enum ErrorReason {
    }
}

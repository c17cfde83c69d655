/*
 * Data holder with a single public field for a video URL.
 */
package com.zallelio.mukesholdsadsongs;

public class VideoList {
    public String video_url;
}

/*
 * Holds a single public video URL string and has no methods.
 */
package com.zallelio.oldhindisongsgaana;

public class VideoList {
    public String video_url;

}

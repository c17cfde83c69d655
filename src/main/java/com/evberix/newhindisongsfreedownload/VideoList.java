package com.evberix.newhindisongsfreedownload;

/**
 * A plain holder with a single public field and no behaviour.
 */
public class VideoList {
    /*
    *  This Class Involves properties of Video
    *  Video Url
    *
    * */
    public String video_url;
}

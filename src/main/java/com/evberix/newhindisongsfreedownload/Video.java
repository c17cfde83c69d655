/*
 * Data for one video entry: relative image path, id, and a redirect package with its on/off flag.
 */
package com.evberix.newhindisongsfreedownload;

public class Video {
    public String image;
    public Integer id;
    public String redirect_package;
    public Boolean redirect_package_status;
}

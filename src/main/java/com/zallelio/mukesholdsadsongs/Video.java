/*
 * Data holder for a list entry: id, image path, redirect package and flag.
 */
package com.zallelio.mukesholdsadsongs;

public class Video {
    public Integer id;
    public String image;
    public String redirect_package;
    public Boolean redirect_package_status;
}

/*
 * Plain record of one promoted app: display name, image path and package name.
 */
package com.zallelio.oldhindisongsgaana;

public class PromotionList {

    public  String promotion_application_name;
    public String promotion_application_image;
    public String promotion_package_name;
}

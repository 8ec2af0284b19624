/*
 * Holds the seven text fields of the house ad; the class has only setters, so nothing here reads
 * them back.
 */
package com.briledor.happybirthdayphotoframe.sa1.datamodel;

// the house ad
public class AdModelItem {

    private String title, sub_title, description, logo, ad_img, button_title, button_url;

    public void setTitle(String title) { this.title = title; }

    public void setSub_title(String sub_title) { this.sub_title = sub_title; }

    public void setDescription(String description) { this.description = description; }

    public void setLogo(String logo) { this.logo = logo; }

    public void setAd_img(String ad_img) { this.ad_img = ad_img; }

    public void setButton_title(String button_title) { this.button_title = button_title; }

    public void setButton_url(String button_url) { this.button_url = button_url; }
}

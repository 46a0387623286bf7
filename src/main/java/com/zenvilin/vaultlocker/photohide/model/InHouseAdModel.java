/*
 * Immutable holder for one in-house ad entry: a title, a link and an int icon value, all set once
 * in the constructor and exposed only through getters.
 */
package com.zenvilin.vaultlocker.photohide.model;

public class InHouseAdModel {

    private String ad_title;
    private String ad_link;
    private int ad_icon;

    public InHouseAdModel(String ad_title, String ad_link, int ad_icon) {
        this.ad_title = ad_title;
        this.ad_link = ad_link;
        this.ad_icon = ad_icon;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_link() {
        return ad_link;
    }

    public int getAd_icon() {
        return ad_icon;
    }
}

/*
 * Application subclass holding app-wide state: the slider's string list, empty until setSlider
 * replaces it, and an ad item that has a setter but no getter here.
 */
package com.briledor.happybirthdayphotoframe.sa1.datamodel;

import android.app.Application;

import java.util.ArrayList;

public class GlobalAppModel extends Application {

    private ArrayList<String> slider = new ArrayList<>();
    private AdModelItem adModelItem;

    public ArrayList<String> getSlider() {
        return slider;
    }

    public void setSlider(ArrayList<String> slider) {
        this.slider = slider;
    }

    public void setAdModelItems(AdModelItem adModelItem) {
        this.adModelItem = adModelItem;
    }
}

package com.briledor.happybirthdayphotoframe.sa1;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class Config {

    // opens the system settings page of the app
    public static Intent newAppDetailsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }
}

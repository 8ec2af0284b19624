/*
 * Shows a full-screen exit prompt with three actions: rating opens this app's store listing,
 * confirming closes both the main screen and this prompt, and declining closes only this prompt.
 * Confirming depends on MainActivity.instance being set; when it is null, the tap closes nothing.
 * An analytics event is logged each time the prompt is created.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the platform throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        //View for rating the app
        View rate_now = findViewById(R.id.rate_text);
        // For exiting the app
        View yesClick = findViewById(R.id.yesClick);
        //For not exiting the app
        View noClick = findViewById(R.id.noClick);

        rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing address is built from getPackageName(), so it follows whatever
                // package this build is installed under.
                redirectStore("https://play.google.com/store/apps/details?id="+getPackageName());
            }
        });

        yesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.instance != null){
                    MainActivity.instance.finish();
                    finish();
                }
            }
        });

        noClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Track analytics event
        AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Exit Activity onCreate");
    }

    // for store details
    private void redirectStore(String updateUrl) {
        // Any failure while parsing or launching the view intent, such as no app being able to
        // handle it, is caught and logged, and the prompt stays open.
        try {
            if (!updateUrl.equals("")){
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(updateUrl));
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("Error",e.getMessage());
        }
    }
}

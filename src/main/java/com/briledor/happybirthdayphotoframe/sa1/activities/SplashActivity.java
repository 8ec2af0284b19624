/*
 * Loads the app's remote configuration at startup, saves it, then opens MainActivity. When online,
 * it requests the primary endpoint, tries a fallback endpoint if the result is null, and uses
 * cached or bundled data if both fail. When offline, it waits one second and uses the cached
 * "app_data" or the bundled asset. setDataFromJSON copies ad ids, providers and links into the
 * "QuickFrameShared" preferences and puts the advertisement and slider list on the GlobalAppModel
 * application object. It always ends with callNextActivity, even after a JSON error.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.briledor.happybirthdayphotoframe.sa1.NetworkHelper;
import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.AdModelItem;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.GlobalAppModel;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.JsonData;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.ProcessJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialize the view to splash activity
        setContentView(R.layout.activity_splash);
        // Initialize SharedPreference
        pref = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        //Track analytics event
        AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Splash Activity onCreate");

        // The bar stays visible while data loads; the offline runnable hides it after the delay,
        // and callNextActivity hides it too.
        findViewById(R.id.loadProgressBar).setVisibility(View.VISIBLE);
        if (NetworkHelper.isOnline(this)) {
            // The request runs through ProcessJSON's execute, and its result arrives later in
            // onSuccessUrl, where null is treated as a failed request.
            fetchAppData("https://primary-api.example/appapi/v3/default/index?token=" +
                    "YOUR_API_TOKEN&package=" + getPackageName());
        } else {
            // A Handler built without arguments uses the current thread's looper, so the delayed
            // runnable runs on the main thread, where views may be touched.
            new Handler().postDelayed((new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.loadProgressBar).setVisibility(View.GONE);
                    // A cached copy under "app_data" takes priority; the bundled asset is used
                    // only when nothing has been cached yet.
                    setDataFromJSON(pref.getString("app_data", JsonData.loadJSONFromAsset(getApplicationContext())));
                }
            }), 1000);
        }
    }

    // for data fetch from url
    private void fetchAppData(String urlV2) {
        new ProcessJSON(new ProcessJSON.onSuccess() {
            @Override
            public void onSuccessUrl(String data) {
                if (data != null) {
                    Log.e("API New", "Ok");
                    // Store json data in SharedPreferences
                    pref.edit().putString("app_data",data).apply();
                    setDataFromJSON(data);
                } else {
                    Log.e("API New", "Failed");
                    // The fallback request adds is_old=1 and, like the primary, caches its
                    // response only when it is non-null.
                    fetchAppDataFromOldApi("https://fallback-api.example/v3/default/index?token=YOUR_API_TOKEN" +
                            "&is_old=1&package="+getPackageName());
                }
            }
        }).execute(urlV2);
    }

    private void fetchAppDataFromOldApi(String urlV1) {
        new ProcessJSON(new ProcessJSON.onSuccess() {
            @Override
            public void onSuccessUrl(String data) {
                if (data != null) {
                    Log.e("API Old ", "Ok");
                    pref.edit().putString("app_data",data).apply();
                    setDataFromJSON(data);
                } else {
                    Log.e("API Old ", "Failed");
                    Toast.makeText(getApplicationContext(),"Connection interruption",Toast.LENGTH_SHORT).show();
                    // After both endpoints fail, startup continues with cached or bundled data
                    // instead of stopping.
                    setDataFromJSON(pref.getString("app_data",JsonData.loadJSONFromAsset(getApplicationContext())));
                }
            }
        }).execute(urlV1);
    }

    public void setDataFromJSON(String jsonData) {
        try {
            Log.e("Data ",jsonData);
            String dataString = new JSONObject(jsonData).getString("data");

            if (!dataString.equals("")){
                String slider_path = new JSONObject(dataString).getJSONObject("url").getString("slider_img_path");
                String logo_path = new JSONObject(dataString).getJSONObject("url").getString("advertisements_logo_path");
                String ad_img_path = new JSONObject(dataString).getJSONObject("url").getString("advertisements_ad_img_path");

                JSONObject jsonObjectSet = new JSONObject(dataString).getJSONObject("AppSettings");
                if (jsonObjectSet != null){
                    // Each key is saved with its own apply(). A missing key throws JSONException,
                    // which skips every later setting along with the advertisement, slider and
                    // version; keys already saved remain.
                    pref.edit().putString("admob_app_id",jsonObjectSet.getString("admob_app_id")).apply();
                    pref.edit().putString("admob_banner_id",jsonObjectSet.getString("admob_banner_id")).apply();
                    pref.edit().putString("admob_native_advc_id",jsonObjectSet.getString("native_advance_id")).apply();
                    pref.edit().putString("admob_interstitial_id",jsonObjectSet.getString("admob_interstitial_id")).apply();
                    pref.edit().putString("fb_banner",jsonObjectSet.getString("fb_banner_id")).apply();
                    pref.edit().putString("fb_native",jsonObjectSet.getString("fb_native_id")).apply();
                    pref.edit().putString("fb_interstitial",jsonObjectSet.getString("fb_interstitial_id")).apply();
                    // These provider numbers drive banner selection in the other screens: 1
                    // selects AdMob and 2 selects Facebook.
                    pref.edit().putInt("interstitial_ad_provider",jsonObjectSet.getInt("interstitial_ad_provider")).apply();
                    pref.edit().putInt("banner_ad_provider",jsonObjectSet.getInt("banner_ad_provider")).apply();
                    pref.edit().putInt("native_ad_provider",jsonObjectSet.getInt("native_ad_provider")).apply();
                    pref.edit().putInt("ad_count",jsonObjectSet.getInt("ad_count")).apply();
                    pref.edit().putString("app_more_url",jsonObjectSet.getString("app_more_link")).apply();
                }

                String advc = new JSONObject(dataString).getString("Advertisements");
                // org.json's getString returns a JSON null as the text "null", so that text means
                // there is no advertisement and setAdModelItems is not called.
                if(!advc.equals("null")) {
                    Log.e("Ad","Set value");
                    JSONObject advcObj = new JSONObject(advc);
                    AdModelItem adModelItem = new AdModelItem();
                    adModelItem.setTitle(advcObj.getString("title"));
                    adModelItem.setSub_title(advcObj.getString("sub_title"));
                    adModelItem.setDescription(advcObj.getString("description"));
                    // Logo and ad image names are prefixed with their base paths from the "url"
                    // block to form full addresses.
                    adModelItem.setLogo(logo_path + advcObj.getString("logo"));
                    adModelItem.setAd_img(ad_img_path + advcObj.getString("ad_img"));
                    adModelItem.setButton_title(advcObj.getString("button_title"));
                    adModelItem.setButton_url(advcObj.getString("button_url"));
                    ((GlobalAppModel) getApplication()).setAdModelItems(adModelItem);
                }

                JSONArray sliderArray = new JSONObject(dataString).getJSONArray("Slider");
                if (sliderArray.length() > 0) {
                    final ArrayList<String> list = new ArrayList<>();
                    JSONObject sliderObj;
                    for (int i = 0; i < sliderArray.length(); i++) {
                        sliderObj = sliderArray.getJSONObject(i);
                        // When slider_img_path is empty, no entries are added, but the empty list
                        // still replaces the slider on GlobalAppModel.
                        if (!slider_path.equals("")) {
                            list.add(slider_path + sliderObj.getString("slider"));
                        }
                    }
                    ((GlobalAppModel) this.getApplication()).setSlider(list);
                } else Log.e("sliderArray","Not found slider array");

                JSONObject jsonAppSetting = new JSONObject(dataString).getJSONObject("Applications");
                if (jsonAppSetting != null){
                    // The version is written last, so any earlier failure leaves the previously
                    // saved "app_version" in place.
                    pref.edit().putString("app_version",jsonAppSetting.getString("version")).apply();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached whether parsing succeeded or not, so a bad payload never blocks startup.
        callNextActivity();
    }

    public void callNextActivity() {
        // finish() only schedules this activity's destruction, so startActivity and the view
        // lookup after it still run on this instance, and pressing back from MainActivity does not
        // return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        findViewById(R.id.loadProgressBar).setVisibility(View.GONE);
    }

}

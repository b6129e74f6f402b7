/*
 * Shows a landscape intro screen with a picture, a start button handled by IntroduceStartListener,
 * an HTML info text with tappable links and a banner ad. onCreate first requests storage
 * permission, then inflates the layout and wires the views. It then initializes the ads SDK and
 * calls setupAd to load the banner. The pause, resume and destroy overrides pass each lifecycle
 * step to the banner once it exists.
 */
package com.zalbenor.picture3dmaker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.picture.main.IntroduceAdListener;
import app.listeners.IntroduceStartListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class IntroduceActivity extends AppCompatActivity {
    /**
     * These are the two storage permissions requested together when write access is missing.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The request is made only when write permission is not yet granted, and it asks for both
     * entries of permissions with request code 1. This class handles no permission result.
     */
    public static void requestStoragePermission(Activity activity){
        int check = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
    public ImageView imageView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestStoragePermission(this);
        setContentView(R.layout.activity_introduce);
        this.imageView = (ImageView) this.findViewById(R.id.introduce_image_view);
        // The intro picture is set from code on the image view found just above.
        imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.index));
        Button button = this.findViewById(R.id.introduce_start_button);
        button.setOnClickListener(new IntroduceStartListener(this));
        TextView tView = this.findViewById(R.id.introduce_info);
        tView.setText(Html.fromHtml(this.getString(R.string.introduce_info_text)));
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps; without
        // it the links would show but not open.
        tView.setMovementMethod(LinkMovementMethod.getInstance());
        // Initialization runs before setupAd, so the banner's load request follows it.
        MobileAds.initialize(this.getApplicationContext(), "YOUR_ADMOB_APP_ID_INTRODUCE");
        setupAd();
    }
    public AdView adView;
    /**
     * Assigns adView, attaches IntroduceAdListener and starts loading a default request, so the
     * lifecycle overrides below act on a real view from here on.
     */
    public final void setupAd(){
        adView = this.findViewById(R.id.introduce_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        IntroduceAdListener adListener = new IntroduceAdListener(this);
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // adView stays null until setupAd has run, so each lifecycle override checks it first.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null){
            adView.resume();
        }
        super.onResume();
    }
}

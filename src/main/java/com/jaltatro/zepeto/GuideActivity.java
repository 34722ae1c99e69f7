/*
 * Shows one guide entry on its own screen. It reads the "idguide" int extra, which defaults to 0,
 * and uses it as an index into MainActivity.items. Glide loads that entry's image into
 * pictureGuide, and its content goes into the guide text view. A BannerAdManager is then set up,
 * and the banner is shown only when AppConfig.admobEnabled or AppConfig.fanEnabled is set.
 */
package com.jaltatro.zepeto;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jaltatro.zepeto.config.AppConfig;
import com.jaltatro.zepeto.config.BannerAdManager;
import com.jaltatro.zepeto.model.GuideEntry;

public class GuideActivity extends AppCompatActivity{
    RelativeLayout adContainer;
    ImageView guideImage; TextView guideText; BannerAdManager bannerAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        guideImage= findViewById(R.id.pictureGuide);
        guideText=findViewById(R.id.guide);

        // The list is gone when the process was killed in the background, so the screen closes.
        if (MainActivity.items == null) {
            finish();
            return;
        }
        Intent in=getIntent();
        // The value is the adapter position MainActivity put in the intent; without the extra,
        // index 0 is read.
        int idguide=in.getIntExtra("idguide",0);
        GuideEntry item=(GuideEntry) MainActivity.items.get(idguide);
        Glide.with(this).load(item.getImage()).into(guideImage);
        guideText.setText(item.getContent());

        adContainer=findViewById(R.id.fl_adplaceholder);
        // The manager is initialized and the banner loaded into the placeholder whatever the flags
        // say; only the showBanner call is gated on them.
        bannerAds = new BannerAdManager(GuideActivity.this,GuideActivity.this);
        bannerAds.initialize();
        bannerAds.loadBanner(getApplicationContext(),adContainer);
        if (AppConfig.admobEnabled||AppConfig.fanEnabled){
            bannerAds.showBanner(adContainer);
        }
    }

}

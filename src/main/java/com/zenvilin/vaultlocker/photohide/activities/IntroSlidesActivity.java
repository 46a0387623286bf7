/*
 * Shows five intro slides in order, adding them in onCreate. When the user finishes them, PIN
 * setup is started only while the SmallDB flag "NEW" is true, and the activity closes itself
 * either way.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zenvilin.vaultlocker.photohide.introslides.IntroSlide0;
import com.zenvilin.vaultlocker.photohide.introslides.IntroSlide1;
import com.zenvilin.vaultlocker.photohide.introslides.IntroSlide2;
import com.zenvilin.vaultlocker.photohide.introslides.IntroSlide3;
import com.zenvilin.vaultlocker.photohide.introslides.IntroSlide4;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;

/**
 * The five intro slides. On the first run finishing them starts the PIN setup; from Settings
 * (tutorial) it just closes.
 */
public class IntroSlidesActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new IntroSlide0());
        addSlide(new IntroSlide1());
        addSlide(new IntroSlide2());
        addSlide(new IntroSlide3());
        addSlide(new IntroSlide4());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // MainActivity sets "NEW" to true on a fresh install and sends the user here while it
        // stays true, so visits after the flag becomes false skip PIN setup.
        if (new SmallDB(this).getBoolean("NEW")) {
            startActivity(new Intent(this, PinSetupActivity.class));
        }
        finish();
    }
}

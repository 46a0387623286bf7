package com.zenvilin.vaultlocker.photohide.darkmodeswitch;

/** Follows the DarkLightSwitch knob animation; value runs from 0 (day) to 1 (night). */
public interface DarkLightSwitchAnimListener {
    void onAnimStart();

    void onAnimValueChanged(float value);

    void onAnimEnd();
}

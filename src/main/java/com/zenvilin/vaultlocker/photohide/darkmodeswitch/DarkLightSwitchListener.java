package com.zenvilin.vaultlocker.photohide.darkmodeswitch;

/** Told the new state as soon as the DarkLightSwitch is tapped, before its animation starts. */
public interface DarkLightSwitchListener {
    void onSwitch(boolean isNight);
}

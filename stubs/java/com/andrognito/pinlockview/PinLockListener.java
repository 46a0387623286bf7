// Stand-in for andrognito PinLockView (not served here): the callbacks PinLockView reports to.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}

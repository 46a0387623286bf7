/*
 * Reports whether the device can use biometrics, or whether its lock screen is secured, based on
 * the context passed in.
 */
package com.zenvilin.vaultlocker.photohide.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;

public class BiometricUtils {
    private final Context mContext;

    public BiometricUtils(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isBiometricHardWareAvailable() {

        boolean isDetected = false;

        BiometricManager biometricManager = BiometricManager.from(mContext);

        // From Android 11 (R) on, only strong biometrics are checked, and a pending security
        // update still counts as detected. On older releases the no-argument canAuthenticate must
        // return success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                    isDetected = true;
                    break;
                default:
                    break;
            }
        } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            isDetected = true;
        }

        return isDetected;
    }

    /**
     * Uses the context passed to this method rather than the stored one. Returns true when the
     * keyguard is secured by a PIN, pattern or password.
     */
    boolean deviceHasPasswordPinLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

}

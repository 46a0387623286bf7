/*
 * Broadcast receiver that acts on system broadcasts according to flags stored in SmallDB. When
 * STEALTH is set, DEFAULTCODE lets a secret-code broadcast re-enable and start MainActivity.
 * PINCODE lets an outgoing call whose number matches the stored PIN re-enable MainActivity and
 * start NavigationActivity. Separately, every screen-off broadcast empties the app's temporary
 * folder.
 */
package com.zenvilin.vaultlocker.photohide.listener;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.activities.MainActivity;
import com.zenvilin.vaultlocker.photohide.activities.NavigationActivity;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.lang.reflect.Method;

/**
 * Questa classe listener che rileva evento sistema. Ad ogni evento permette di dare un comando
 */

public class Listener extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        SmallDB smallDB = new SmallDB( context );

        // Both reopen checks are skipped unless stealth mode is on. Each has its own flag, so both
        // can be active at the same time.
        if ( smallDB.getBoolean( "STEALTH" ) ) {
            if ( smallDB.getBoolean( "DEFAULTCODE" ) ) {
                if ( intent
                        .getAction()
                        .equals( "android.provider.Telephony.SECRET_CODE" ) ) {
                    // The component must be enabled before the launch, because a disabled activity
                    // cannot be started.
                    enableMainActivity( context );
                    Intent intent1 = new Intent( context, MainActivity.class );
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // activity.
                    intent1.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity( intent1 );
                }
            }

            if ( smallDB.getBoolean( "PINCODE" ) ) {
                if ( intent
                        .getAction()
                        .equals( Intent.ACTION_NEW_OUTGOING_CALL ) ) {
                    String dialedNumber = intent.getExtras().getString( Intent.EXTRA_PHONE_NUMBER );

                    String phonePattern = smallDB.getString( "PIN" );

                    // The dialed number must be the stored PIN written as '*' + PIN + '##'. For
                    // PIN 1234, only *1234## matches, and a missing PIN never matches.
                    if ( phonePattern != null && dialedNumber.equals( "*" + phonePattern + "##" ) ) {
                        enableMainActivity( context );
                        Intent intent1 = new Intent( context, NavigationActivity.class );
                        intent1.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        context.startActivity( intent1 );
                    }
                }
            }
        }

        if ( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) ) {
            // This runs whether or not stealth mode is on, and removes the contents of
            // App.TEMP_PATH.
            FileUtils.deleteAllInDir( App.TEMP_PATH );
        } else if ( intent.getAction().equals( Intent.ACTION_SCREEN_ON ) ) {

        }
    }

    //abilita il componente MainActivity
    private void enableMainActivity( Context context ) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context
            .getPackageManager()
            .setComponentEnabledSetting(
                new ComponentName( context.getApplicationContext(), MainActivity.class ),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
            );
    }

    /**
     * Interrompe la chiamata in corso tramite reflection.
     *
     * @param context è il contesto usato per ottenere il TelephonyManager.
     */
    public void endCall( Context context ) {
        TelephonyManager telephony =
                (TelephonyManager)
                        context
                                .getSystemService( Context.TELEPHONY_SERVICE );

        try {
            // Reflection reaches the non-public getITelephony accessor on the TelephonyManager,
            // then calls endCall on the object it returns. setAccessible allows both calls. Any
            // failure, such as a missing method, is printed and otherwise ignored.
            Class c = Class.forName( telephony.getClass().getName() );

            Method m = c.getDeclaredMethod( "getITelephony" );

            m.setAccessible( true );

            Object telephonyService = m.invoke( telephony );

            c = Class.forName( telephonyService.getClass().getName() );

            m = c.getDeclaredMethod( "endCall" );

            m.setAccessible( true );

            m.invoke( telephonyService );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}

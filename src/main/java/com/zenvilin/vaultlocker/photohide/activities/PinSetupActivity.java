/*
 * Sets a new PIN or changes the existing one, and asks for the storage and camera access the app
 * uses. On Android 11 and later, when all-files access is missing, it sends the user to that
 * settings page; on older versions it requests the runtime permissions through XXPermissions. For
 * a new or forgotten PIN (NEW or is_forgot set), each finished entry goes to a confirm dialog and
 * then to setPin. setPin stores the PIN, writes an AES-encrypted backup, shows the key and opens
 * SecurityQuestionActivity. Otherwise the old PIN must be entered first (checkCount 0 to 1), and
 * showDialog saves the replacement.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.List;

public class PinSetupActivity extends BaseActivity {

    @BindView(R.id.setup_indicator)
    TextView indicator;

    @BindView(R.id.setup_pin_lock_view)
    PinLockView pinLockView;

    @BindView(R.id.btn_req_permission)
    Button btnReqPermission;

    SmallDB tinyDB;

    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.txtoldnewpin)
    TextView oldNewPin;


    /**
     * App font, loaded once in onCreate and used by every dialog here. It must be set before
     * setPin or showDialog can run.
     */
    Typeface font;
    /**
     * 0 while the old PIN is being checked in the change flow, 1 after it matched. It plays no
     * part for a new or forgotten PIN.
     */
    int checkCount = 0;



    /**
     * Last finished PIN. setPin and the dialog callbacks read this field when a button is pressed.
     */
    String temp_pin = null;

    /**
     * Requests MANAGE_EXTERNAL_STORAGE and CAMERA together. The PIN pad is made visible only when
     * both are granted; on denial it is hidden and the retry button is shown.
     */
    void reqPermission() {
        XXPermissions.with(this)
                 .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                 .permission(Permission.CAMERA)
                 .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some were granted; the pad's visibility is left
                        // as it was and a toast reports the partial grant.
                        if (all) {
                            pinLockView.setVisibility(View.VISIBLE);
                            btnReqPermission.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // INVISIBLE hides the pad but keeps its space in the layout.
                        pinLockView.setVisibility(View.INVISIBLE);
                        btnReqPermission.setVisibility(View.VISIBLE);
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(PinSetupActivity.this, permissions);
                        } else {
                            // After an ordinary denial the retry button is there to ask again.
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    /**
     * Completes a new or forgotten PIN. The PIN is stored and is_forgot cleared before the file
     * steps, so those two writes remain even if the encryption below throws.
     */
    void setPin(String pin) {
        tinyDB.putBoolean("is_forgot", false);
        tinyDB.putString("PIN", pin);
        // The follow-up screen is prepared here but started only from the dialog button below.
        Intent questionIntent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
        questionIntent.putExtra("IsNew", true);
        // A notice file under App.ROOT_PATH is created if absent, and its text is replaced with
        // the warning string.
        final String filename = App.ROOT_PATH + "/DO NOT DELETE.txt";
        FileUtils.createOrExistsFile(filename);
        FileIOUtils.writeFileFromString(filename, getString(R.string.warning));

        // encrypt the pin into a backup file
        try {
            // The backup's name is the label "PIN" encrypted with the same key as its contents,
            // placed under App.NOMEDIA with a .bin suffix. If encryption throws, the empty catch
            // ends the method: no dialog appears and the user stays on this screen.
            String pinFileName = AESCrypt.encrypt("ABC1122", "PIN");
            String file = App.NOMEDIA + "/" + pinFileName + ".bin";
            FileUtils.createOrExistsFile(file);
            // The backup encrypts temp_pin rather than the pin argument; the one caller passes
            // temp_pin, so the two are the same value.
            String encryptedPin = AESCrypt.encrypt("ABC1122", temp_pin);
            FileIOUtils.writeFileFromString(file, encryptedPin);
            // The dialog cannot be cancelled and has one button. Pressing it puts the encrypted
            // PIN text on the clipboard, opens the question screen and closes this one.
            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Key", encryptedPin);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(PinSetupActivity.this, getString(R.string.key_copied), Toast.LENGTH_SHORT).show();
                            startActivity(questionIntent);
                            finish();
                        }
                    })
                    .title(R.string.save_key)
                    .content(R.string.md_save_key_content)
                    .positiveText(R.string.copy_key)
                    .cancelable(false)
                    .theme(Theme.LIGHT)
                    .typeface(font, font)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
        } catch (GeneralSecurityException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pin_setup);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        tinyDB = new SmallDB(this);
        // NEW or is_forgot means no old PIN has to be checked, so the prompt asks for a new PIN
        // straight away.
        if (tinyDB.getBoolean("NEW") || tinyDB.getBoolean("is_forgot"))
            oldNewPin.setText(getString(R.string.typenewpin));

        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        // check storage access permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11, broad file access is granted on a settings page rather than by a
            // runtime prompt. This dialog has only the settings button and cannot be dismissed.
            if (!Environment.isExternalStorageManager()) {
                new MaterialDialog.Builder(this)
                        .onPositive((dialog, which) -> {
                            try {
                                // The per-app settings page is tried first. If starting it throws,
                                // the general all-files access list is opened instead.
                                Uri uri = Uri.parse("package:" + getPackageName());
                                startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
                            } catch (Exception ex) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivity(intent);
                            }
                        })
                        .onNegative((dialog, which) -> {
                        })
                        .title(R.string.permission_needed)
                        .content(R.string.permission_content, true)
                        .positiveText(R.string.goto_settings)
                        .theme(Theme.LIGHT)
                        .typeface(font, font)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .cancelable(false)
                        .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
            }
        } else {
            // Below Android 11 the runtime permissions are requested at once.
            reqPermission();
        }

        // On any version the button repeats the permission request after a denial.
        btnReqPermission.setOnClickListener(v -> reqPermission());

        // The dots show how many digits have been typed.
        pinLockView.attachIndicatorDots(mIndicatorDots);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Kept in a field before branching, so setPin and the dialogs can use it after
                // this callback returns.
                temp_pin = pin;
                // Change flow: reached only when neither NEW nor is_forgot is set.
                if (!tinyDB.getBoolean("NEW") && !tinyDB.getBoolean("is_forgot")) {
                    if (StringUtils.equals(tinyDB.getString("PIN"), pin) && checkCount == 0) {
                        // Old PIN correct at step 0: checkCount moves to 1 and the prompt asks for
                        // the new PIN.
                        checkCount = 1;
                        pinLockView.resetPinLockView();
                        oldNewPin.setText(getString(R.string.typenewpin));
                    } else if (!StringUtils.equals(tinyDB.getString("PIN"), pin) && checkCount == 0) {
                        // Wrong old PIN at step 0: the pad shakes and is reset as the animation
                        // starts, and checkCount stays 0.
                        YoYo.with(Techniques.Shake)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        pinLockView.resetPinLockView();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(pinLockView);

                    } else if (checkCount == 1) {
                        // Step 1: whatever is entered, even the old PIN, is offered for saving,
                        // because the branches above need checkCount == 0.
                        showDialog();
                    }
                } else {
                    // New or forgotten PIN: Confirm calls setPin with its backup and question
                    // steps, and Try again only resets the pad.
                    new MaterialDialog.Builder(PinSetupActivity.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    setPin(temp_pin);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    pinLockView.resetPinLockView();
                                }
                            })
                            .title(R.string.setpintitle)
                            .content(R.string.setpinsubtitle, true)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.try_again)
                            .theme(Theme.LIGHT)
                            .typeface(font, font)
                            .contentGravity(GravityEnum.START)
                            .titleGravity(GravityEnum.START)
                            .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // The label mirrors the digits typed so far, for example "12" after two key
                // presses.
                indicator.setText(intermediatePin);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity is recreated only for request code 1234, on Android 6 or later, and only
        // once overlay permission is held; all other results are ignored.
        if (requestCode == 1234 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            recreate();
        }
    }

    /**
     * Saves a changed PIN. Only the PIN value is overwritten before closing; unlike setPin there
     * is no backup file, key dialog or question screen.
     */
    public void showDialog() {
        new MaterialDialog.Builder(PinSetupActivity.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        tinyDB.putString("PIN", temp_pin);
                        PinSetupActivity.this.finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        pinLockView.resetPinLockView();
                    }
                })
                .title(R.string.setpintitle)
                .content(R.string.setpinsubtitle, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.try_again)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }
}

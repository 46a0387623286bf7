/*
 * Lets the user set or change the unlock pattern that SmallDB keeps under "PATTERN". When the
 * stored value is the text "null", the first finished drawing goes to a confirm dialog that saves
 * it. Otherwise the stored pattern must be drawn first. That moves checkCount to 1, and the next
 * drawing is offered for saving. Saving also sets "UPATTERN" to true and closes the screen, and
 * back navigation is refused until a pattern exists.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.util.List;

public class PatternSetupActivity extends BaseActivity {

    @BindView(R.id.setup_pattern_lock_view)
    PatternLockView patternLockView;

    @BindView(R.id.txtoldnewpattern)
    TextView oldNewPattern;

    SmallDB tinyDB;

    /**
     * Step of the change flow: 0 while the old pattern still has to be verified, 1 once it matched
     * and a new pattern is expected. Nothing in this screen sets it back to 0.
     */
    int checkCount = 0;
    /**
     * Last finished pattern, as the string from PatternLockUtils. The dialog callbacks read this
     * field at click time rather than keeping their own copy, so they save whatever was drawn
     * last.
     */
    String temp_pattern = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pattern_setup);
        super.onCreate(savedInstanceState);

        // Binding has to follow setContentView so the annotated views exist in the window; after
        // it, patternLockView and oldNewPattern can be used.
        ButterKnife.bind(this);
        tinyDB = new SmallDB(this);

        // With no stored pattern there is nothing to verify, so the prompt asks for a new pattern
        // at once.
        if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
            oldNewPattern.setText(getString(R.string.drawnewpattern));
        }


        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawing becomes a string so it can be compared with the SmallDB value and
                // stored in the same form.
                temp_pattern = PatternLockUtils.patternToString(patternLockView, pattern);
                // First-time setup: there is no verification step, and the drawing goes straight
                // to a confirm dialog.
                if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
                    // The app font is loaded from assets each time a dialog is built here, and it
                    // fills both typeface slots of the dialog.
                    Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

                    new MaterialDialog.Builder(PatternSetupActivity.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The pattern and the UPATTERN flag are written before
                                    // finish(). This button is the only place in this branch that
                                    // closes the activity.
                                    tinyDB.putString("PATTERN", temp_pattern);
                                    tinyDB.putBoolean("UPATTERN", true);
                                    PatternSetupActivity.this.finish();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Try again only clears the dot grid; the next drawing
                                    // overwrites temp_pattern.
                                    patternLockView.clearPattern();
                                }
                            })
                            .title(R.string.setpatterntitle)
                            .content(R.string.setpatternsubtitle, true)
                            .positiveText(R.string.btn_ok)
                            .negativeText(R.string.try_again)
                            .theme(Theme.LIGHT)
                            .typeface(font, font)
                            .contentGravity(GravityEnum.START)
                            .titleGravity(GravityEnum.START)
                            .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
                } else if (StringUtils.equals(tinyDB.getString("PATTERN"), temp_pattern) && checkCount == 0) {
                    // Old pattern verified at step 0, so the flow moves to step 1. The same shape
                    // drawn again now counts as the new pattern, not as a check.
                    checkCount = 1;
                    patternLockView.clearPattern();
                    oldNewPattern.setText(getString(R.string.drawnewpattern));
                } else if (!StringUtils.equals(tinyDB.getString("PATTERN"), temp_pattern) && checkCount == 0) {
                    // Wrong old pattern at step 0: the grid plays a RubberBand animation and
                    // checkCount stays 0, so the user has to verify again.
                    YoYo.with(Techniques.RubberBand)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The grid is cleared as the animation starts, so it is empty
                                    // for the next attempt.
                                    patternLockView.clearPattern();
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
                            .playOn(patternLockView);
                } else if (checkCount == 1) {
                    // Step 1: any drawing, even one equal to the old pattern, is offered for
                    // saving. The two branches above require checkCount == 0, so they never match
                    // here.
                    Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new MaterialDialog.Builder(PatternSetupActivity.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Same save as first-time setup: PATTERN is overwritten,
                                    // UPATTERN is set and the screen closes.
                                    tinyDB.putString("PATTERN", temp_pattern);
                                    tinyDB.putBoolean("UPATTERN", true);
                                    PatternSetupActivity.this.finish();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    patternLockView.clearPattern();
                                }
                            })
                            .title(R.string.setpatterntitle)
                            .content(R.string.setpatternsubtitle, true)
                            .positiveText(R.string.btn_ok)
                            .negativeText(R.string.try_again)
                            .theme(Theme.LIGHT)
                            .typeface(font, font)
                            .contentGravity(GravityEnum.START)
                            .titleGravity(GravityEnum.START)
                            .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Leaving is blocked only while no pattern is stored. During a change the old pattern
        // still exists, so back works.
        if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
            ToastUtils.showShort(R.string.set_pattern_first);
        } else {
            super.onBackPressed();
        }
    }
}

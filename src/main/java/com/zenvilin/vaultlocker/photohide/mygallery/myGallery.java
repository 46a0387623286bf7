/*
 * Gathers display options through chained setters, each of which returns the same instance. show()
 * then packs those options into an Intent for myGalleryActivity and starts that screen from the
 * stored activity. Callers obtain an instance from with(), set the options they need and call
 * show() last. The file list is not put in the intent. The screen reads the static lists of
 * ImagesSaved or IntruderAlertPhotos itself.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.app.Activity;
import android.content.Intent;

import com.zenvilin.vaultlocker.photohide.activities.ImagesSaved;
import com.zenvilin.vaultlocker.photohide.activities.IntruderAlertPhotos;

import java.io.File;
import java.util.ArrayList;

/**
 * Builder that opens the gallery screen.
 */
public class myGallery {

    private String title;
    /**
     * -1 stays in the extra when no setter runs, and myGalleryActivity then picks colorPrimary.
     */
    private int toolbarColorResId = -1;
    private galleryColor color;
    private ArrayList<File> imagesURLs;
    private int spanCount = 2;
    private int imgPlaceHolderResId = -1;
    private int selectedImgPosition;
    private galleryColor backgroundColor;
    private Activity mActivity;

    private myGallery() {
    }

    private myGallery(Activity mActivity, ArrayList<File> imagesURLs) {
        this.imagesURLs = imagesURLs;
        this.mActivity = mActivity;
    }

    public static myGallery with(Activity mActivity, ArrayList<File> imagesURLs) {
        return new myGallery(mActivity, imagesURLs);
    }

    public myGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public myGallery setToolbarColorResId(int toolbarColorResId) {
        this.toolbarColorResId = toolbarColorResId;
        return this;
    }

    public myGallery setToolbarTitleColor(galleryColor color) {
        this.color = color;
        return this;
    }
    public myGallery setSelectedImgPosition(int pos) {
        this.selectedImgPosition = pos;
        return this;
    }

    public myGallery setGalleryBackgroundColor(galleryColor backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public void show() {
        Intent intent = new Intent(mActivity, myGalleryActivity.class);
        // Only these two launchers set the showcase flag; from any other activity the extra is
        // absent and the screen reads false.
        if(mActivity instanceof ImagesSaved){
            intent.putExtra("isShowcase", true);
        }else if(mActivity instanceof IntruderAlertPhotos){
            intent.putExtra("isShowcase", false);
        }
        intent.putExtra(Constants.IntentPassingParams.TITLE, title);
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, toolbarColorResId);
        // Enum values travel as Serializable extras; an unset color arrives as null.
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR, color);
        intent.putExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, selectedImgPosition);
        intent.putExtra(Constants.IntentPassingParams.BG_COLOR, backgroundColor);

        mActivity.startActivity(intent);
    }


}

/*
 * Holds the intent extra keys shared by myGallery.show, which writes them, and myGalleryActivity,
 * which reads them back.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

public final class Constants {

    public class IntentPassingParams {

        public static final String TITLE = "title";
        /**
         * Key for an int extra; myGalleryActivity treats the value 1 as a request for the night
         * toolbar color.
         */
        public static final String TOOLBAR_COLOR_ID = "toolbarColorId";
        public static final String TOOLBAR_TITLE_COLOR = "toolbarTitleColor";
        public static final String IMAGES = "images";
        public static final String COUNT = "count";
        public static final String SELECTED_IMG_POS = "selectedImgPos";
        public static final String IMG_PLACEHOLDER = "placeholder";
        public static final String BG_COLOR = "bgColor";

    }
}

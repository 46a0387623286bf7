/*
 * Renders a native ad inside one of two inflated layouts. The constructor reads the template
 * attribute, inflates that layout into this FrameLayout, and looks up each asset view once.
 * setNativeAd then fills those views and registers each one with the NativeAdView. The ad is
 * attached only after every asset view is registered. findViewById returns null for an id the
 * chosen layout lacks. Body and media are null-checked, but the other views are used unchecked, so
 * every template needs them.
 */
package com.zenvilin.vaultlocker.photohide.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenvilin.vaultlocker.photohide.R;

/**
 * Shows a native ad in the small or medium template chosen by app:gnt_template_type (medium when
 * unset). setNativeAd fills the template's views and registers them with the NativeAdView.
 */
public class TemplateView extends FrameLayout {
    private NativeAdView nativeAdView;
    private TextView primaryView, secondaryView, bodyView, callToActionView;
    private RatingBar ratingBar;
    private ImageView iconView;
    private MediaView mediaView;

    /**
     * This is the XML inflation constructor; it delegates with no default style attribute.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled as soon as the layout id is read, since nothing else from it
        // is needed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateView, defStyleAttr, 0);
        int templateType = a.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);
        a.recycle();
        // Because attachToRoot is true, the template becomes a child of this view, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(templateType, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        bodyView = findViewById(R.id.body);
        callToActionView = findViewById(R.id.cta);
        ratingBar = findViewById(R.id.rating_bar);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
    }

    public void setNativeAd(NativeAd nativeAd) {
        primaryView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(primaryView);
        callToActionView.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(callToActionView);

        // The second line shows the star rating if there is one, else the advertiser, else the store.
        Double starRating = nativeAd.getStarRating();
        // The null check comes before unboxing, and a zero rating counts as none. For example, 4.5
        // shows the bar at 4.5, while 0.0 falls through to the advertiser or the store.
        if (starRating != null && starRating > 0) {
            secondaryView.setVisibility(GONE);
            ratingBar.setVisibility(VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            ratingBar.setVisibility(GONE);
            secondaryView.setVisibility(VISIBLE);
            // TextUtils.isEmpty treats both null and an empty advertiser as missing, which selects
            // the store line.
            if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
                secondaryView.setText(nativeAd.getAdvertiser());
                nativeAdView.setAdvertiserView(secondaryView);
            } else {
                secondaryView.setText(nativeAd.getStore());
                nativeAdView.setStoreView(secondaryView);
            }
        }

        NativeAd.Image icon = nativeAd.getIcon();
        // The icon view is registered only when the ad has an icon; otherwise it is just hidden.
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
            nativeAdView.setIconView(iconView);
        } else {
            iconView.setVisibility(GONE);
        }

        // Only the medium template has a body line and a media area.
        if (bodyView != null) {
            bodyView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(bodyView);
        }
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }
        // The ad is attached last, after each asset view has been set on the NativeAdView.
        nativeAdView.setNativeAd(nativeAd);
    }
}

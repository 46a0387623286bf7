/*
 * Binds NavigationActivity's home-screen views and tile click handlers with Butter Knife. The
 * constructor looks up each required view under the source view and fails if one is missing or has
 * the wrong type. It assigns the field-backed views to the activity. For each clickable id, it
 * keeps the view and attaches a debouncing listener that calls the matching activity method.
 * unbind reverses both steps once: it clears the activity's fields and then detaches and drops
 * each stored listener view.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  /**
   * Each stored view below is kept only so that unbind can remove its click listener.
   */
  private View view7f0a005a;

  private View view7f0a0225;

  private View view7f0a0229;

  private View view7f0a0224;

  private View view7f0a0226;

  private View view7f0a0223;

  private View view7f0a0221;

  private View view7f0a0222;

  private View view7f0a0227;

  public NavigationActivity_ViewBinding(NavigationActivity target) {
    // The decor view is the search root, so the activity's layout must be inflated before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
    this.target = target;

    View view;
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", ImageView.class);
    target.moreapps = Utils.findRequiredViewAsType(source, R.id.moreapps, "field 'moreapps'", ImageView.class);
    target.rateus = Utils.findRequiredViewAsType(source, R.id.rateus, "field 'rateus'", ImageView.class);
    // One lookup serves both the ad field, cast to ViewGroup, and the nav_ad click handler.
    view = Utils.findRequiredView(source, R.id.ad, "field 'ad' and method 'nav_ad'");
    target.ad = Utils.castView(view, R.id.ad, "field 'ad'", ViewGroup.class);
    view7f0a005a = view;
    // The debouncing listener filters out rapid repeat taps, so one quick double tap does not
    // start two permission requests or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_ad();
      }
    });
    target.ad_title = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'ad_title'", TextView.class);
    target.ad_icon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'ad_icon'", ImageView.class);
    // navAd is bound only as a field. Its click listener is set in the activity's onCreate, not
    // here.
    target.navAd = Utils.findRequiredViewAsType(source, R.id.nav_ad, "field 'navAd'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.nav_photos, "method 'nav_photos'");
    view7f0a0225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_photos();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_videos, "method 'nav_videos'");
    view7f0a0229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_videos();
      }
    });
    // The nav_moreApps id is wired to nav_lockApps.
    view = Utils.findRequiredView(source, R.id.nav_moreApps, "method 'nav_lockApps'");
    view7f0a0224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_lockApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rateus, "method 'nav_rateus'");
    view7f0a0226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_rateus();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_intruders, "method 'nav_intruder'");
    view7f0a0223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_intruder();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_audio, "method 'nav_audio'");
    view7f0a0221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_audio();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_documents, "method 'nav_document'");
    view7f0a0222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_document();
      }
    });
    // The settings tile calls the activity method directly. No permission request sits in between.
    view = Utils.findRequiredView(source, R.id.nav_settings, "method 'nav_settings'");
    view7f0a0227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_settings();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.video = null;
    target.moreapps = null;
    target.rateus = null;
    target.ad = null;
    target.ad_title = null;
    target.ad_icon = null;
    target.navAd = null;

    // Detaching each listener releases the anonymous class, which holds the final target reference
    // to the activity.
    view7f0a005a.setOnClickListener(null);
    view7f0a005a = null;
    view7f0a0225.setOnClickListener(null);
    view7f0a0225 = null;
    view7f0a0229.setOnClickListener(null);
    view7f0a0229 = null;
    view7f0a0224.setOnClickListener(null);
    view7f0a0224 = null;
    view7f0a0226.setOnClickListener(null);
    view7f0a0226 = null;
    view7f0a0223.setOnClickListener(null);
    view7f0a0223 = null;
    view7f0a0221.setOnClickListener(null);
    view7f0a0221 = null;
    view7f0a0222.setOnClickListener(null);
    view7f0a0222 = null;
    view7f0a0227.setOnClickListener(null);
    view7f0a0227 = null;
  }
}

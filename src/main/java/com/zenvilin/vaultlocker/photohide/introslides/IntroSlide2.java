/*
 * Intro page that inflates fragment_custom_slide_2 with the shared background and button colours,
 * the same as the other slides.
 */
package com.zenvilin.vaultlocker.photohide.introslides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvilin.vaultlocker.photohide.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

public class IntroSlide2 extends SlideFragment {

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// attachToRoot is false because the fragment system attaches the returned view.
		return inflater.inflate( R.layout.fragment_custom_slide_2, container, false );
	}

	@Override
	public int backgroundColor() {
		return R.color.appBgColor;
	}

	@Override
	public int buttonsColor() {
		return R.color.colorIntroButton;
	}

	/**
	 * Returning true lets the user move past this page with no check.
	 */
	@Override
	public boolean canMoveFurther() {
		return true;
	}
	

}

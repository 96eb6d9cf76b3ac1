package com.dranotix.mobile.android.library.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * Fades the placeholder as a TabLayout moves toward its bottom edge. For example, an initial gap
 * of 200 px that shrinks to 100 px gives an alpha of 0.5.
 */
public class HolidayDealsLayoutBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {


	public HolidayDealsLayoutBehavior() {

	}

	public HolidayDealsLayoutBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
		return dependency instanceof TabLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout variantTabPlaceHolder, View dependency) {

		//The initial distance between the bottom of the place holder and the top of the TabLayout
		//is measured once per view and cached as its tag; the alpha is the current distance
		//divided by that initial distance
		if(getTag(variantTabPlaceHolder) == null) {
			setPixelsBetweenViews(variantTabPlaceHolder, dependency);
		}

		int pixelsBetweenViews = getPixelsBetweenViews(variantTabPlaceHolder);
		float dy = dependency.getY() - variantTabPlaceHolder.getBottom();
		variantTabPlaceHolder.setAlpha(dy/pixelsBetweenViews);

		return true;
	}

	private void setPixelsBetweenViews(View variantTabPlaceHolder, View dependency) {
		int pixelsBetweenViews = (int) (dependency.getY() - variantTabPlaceHolder.getBottom());
		setTag(variantTabPlaceHolder, pixelsBetweenViews);
	}

	private int getPixelsBetweenViews(View view) {
		return (int)getTag(view);
	}


}

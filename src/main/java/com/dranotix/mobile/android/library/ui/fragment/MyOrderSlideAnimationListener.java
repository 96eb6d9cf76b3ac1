/*
 * Re-enables the vertical scrollbar of the list inside an item view once its animation ends; the
 * start and repeat callbacks do nothing.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.dranotix.mobile.android.library.R;

class MyOrderSlideAnimationListener implements Animation.AnimationListener {

  final MyOrderSlideFragment outerFragment;
  final View itemView;


  MyOrderSlideAnimationListener(MyOrderSlideFragment f, final View iv){
    outerFragment = f;
    itemView = iv;
  }
  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Looks up R.id.listview inside itemView, so the view passed in must contain it.
    ListView lv = (ListView) itemView.findViewById(R.id.listview);
    lv.setVerticalScrollBarEnabled(true);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}

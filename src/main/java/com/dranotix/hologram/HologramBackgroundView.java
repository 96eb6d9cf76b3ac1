/*
 * A full-size layer view that paints the hologram's background gradient by handing its canvas to
 * the shared HologramViewDelegate. Each constructor first makes sure the delegate's paints exist.
 */
package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dranotix.hologram.android.HologramViewDelegate;

public class HologramBackgroundView extends View {

  public HologramBackgroundView(Context context) {
    super(context);
    init();
  }

  public HologramBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HologramBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Repeat calls from several views do nothing extra, because the delegate builds its paints only
   * once until onDestroy.
   */
  private void init() {
    HologramViewDelegate.getInstance().init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    HologramViewDelegate.getInstance().drawBackground(canvas);
  }
}

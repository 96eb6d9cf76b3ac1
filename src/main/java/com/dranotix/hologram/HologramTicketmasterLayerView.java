/*
 * A layer view whose drawing is the gradient masked by the clip_second mask, done by the shared
 * HologramViewDelegate. Every constructor initialises the delegate's paints before any draw.
 */
package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dranotix.hologram.android.HologramViewDelegate;

public class HologramTicketmasterLayerView extends View {

  public HologramTicketmasterLayerView(Context context) {
    super(context);
    init();
  }

  public HologramTicketmasterLayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HologramTicketmasterLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    HologramViewDelegate.getInstance().init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The delegate erases with its tiled mask, then fills the gradient behind the remaining
    // pixels, all sized from the last measure.
    HologramViewDelegate.getInstance().drawTicketmasterLayer(canvas);
  }
}

/*
 * A FrameLayout that inflates three stacked layer views and passes its size and redraw requests to
 * the shared HologramViewDelegate. Measuring stores the size the delegate draws with. Layout then
 * lets the delegate rebuild its gradients and masks when the size changed. update, which
 * HologramHelper calls on each accelerometer reading, recomputes the delegate's matrix and
 * invalidates the three layers.
 */
package com.dranotix.hologram.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dranotix.hologram.HologramBackgroundView;
import com.dranotix.hologram.HologramTicketmasterLayerView;
import com.dranotix.hologram.HologramVerifiedLayerView;
import com.dranotix.hologram.R;

public class HologramView extends FrameLayout {

  private HologramBackgroundView backgroundView;
  private HologramTicketmasterLayerView ticketmasterLayerView;
  private HologramVerifiedLayerView verifiedLayerView;

  public HologramView(Context context) {
    super(context);
    init(context);
  }

  public HologramView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HologramView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Inflating with attachToRoot true adds the layers as children of this layout, so the lookups
    // below search its own subtree.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_hologram, this, true);

    backgroundView = findViewById(R.id.hologramBackgroundLayer);
    ticketmasterLayerView = findViewById(R.id.hologramTicketmasterLayer);
    verifiedLayerView = findViewById(R.id.hologramVerifiedLayer);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // This must happen before onLayout, because the delegate builds gradients and masks from the
    // width and height stored here.
    HologramViewDelegate.getInstance().onMeasure(getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The delegate compares this size with the previous one and rebuilds its gradients and masks
    // only on a change.
    HologramViewDelegate.getInstance().onLayout(getWidth(), getHeight(), getResources());
  }

  public void update() {
    // The matrix is computed once here, and all three layers then redraw with it since they share
    // one delegate.
    HologramViewDelegate.getInstance().updateDrawingMatrix();
    backgroundView.invalidate();
    ticketmasterLayerView.invalidate();
    verifiedLayerView.invalidate();
  }
}

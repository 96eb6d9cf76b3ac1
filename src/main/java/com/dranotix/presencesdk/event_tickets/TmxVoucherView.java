package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presence.SecureEntryView;
import com.dranotix.presencesdk.R;

/**
 * Encapsulates behavior for displaying a voucher widget.
 *
 * The voucher's view shows a title and a barcode that can be scanned with the SecureEntryView
 * widget. It is a subclassed FrameLayout.
 */
public class TmxVoucherView extends FrameLayout {
  public TmxVoucherView(@NonNull Context context) {
    // All constructors chain to the three-argument one, so init runs exactly once.
    this(context, null);
  }

  private void init(@NonNull Context context) {
    // Inflates into this FrameLayout; setTitle and setBarcode find their children by the ids in
    // this layout.
    inflate(context, R.layout.presence_sdk_voucher_view, this);
  }

  public TmxVoucherView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TmxVoucherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Set the title for the voucher view
   */
  public void setTitle(String title) {
    TextView textView = findViewById(R.id.presence_sdk_voucher_title);
    textView.setText(title);
  }

  /**
   * Set the token representing this ticket
   */
  public void setBarcode(String barcode) {
    SecureEntryView secureEntryView = findViewById(R.id.presence_sdk_voucher_view);
    // The barcode string is passed as the token SecureEntryView renders.
    secureEntryView.setToken(barcode);
  }

}

/*
 * Vertical radio group that builds one radio button per insurance choice, separated by gray
 * 2-pixel dividers and 20-pixel spacers. Each button carries a Tag recording its choice id,
 * whether the choice is a decline, and the child position it was added at, so a selected button
 * can be mapped back to its choice.
 */
package com.dranotix.mobile.android.library.checkout.ui.ticketinsurance;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.obrenor.app.model.InsuranceChoice;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.List;

import timber.log.Timber;

public class RadioGroupTI extends RadioGroup {

  private OnCheckedChangeListenerTI listener = null;

  /**
   * Per-button data read back from a button's view tag; index is a child position within the
   * group, not a position in the choices list.
   */
  public class Tag {
    private String id = "";
    private boolean decline = false;
    private int index = -1;

    public Tag(String id, boolean decline, int index) {
      this.id = id;
      this.decline = decline;
      this.index = index;
    }

    public String getId() {
      return this.id;
    }

    public boolean isDecline() {
      return decline;
    }

    public int getIndex() {
      return index;
    }
  }

  public RadioGroupTI(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);

    // initialize widget layout
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);

  }

  /**
   * Add multiple radio buttons based on the input InsuranceChoice
   *
   * @param choices
   */
  public void addRadioButton(List<InsuranceChoice> choices) {
    // A null list adds nothing; an empty list still adds the leading divider.
    if (null != choices) {

      addDivider();

      for (int i = 0; i < choices.size(); i++) {
        Timber.d("Got Insurance Choice:" + choices.get(i).getId());

        // Only the first choice skips the spacers. For two choices the children are divider,
        // button, divider, spacer, button, spacer, divider, so the buttons sit at child positions
        // 1 and 4.
        if (i < 1) {
          addRadioButton(choices.get(i), choices.get(i).getId());
          addDivider();
        } else {
          addBlankSpace();
          addRadioButton(choices.get(i), choices.get(i).getId());
          addBlankSpace();
          addDivider();
        } 
      }
    }
  }

  private void addDivider() {
    View divider = new View(getContext());
    divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
    divider.setBackgroundColor(getResources().getColor(R.color.tm_adu_gray));

    addView(divider);
  }

  private void addBlankSpace() {
    View divider = new View(getContext());
    divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 20));

    addView(divider);
  }

  /**
   * Add a radio button based on the input InsuranceChoice
   *
   * @param input
   */
  public void addRadioButton(InsuranceChoice input) {
    // A null input throws NullPointerException here, because the id is read before the null check
    // in the two-argument overload.
    addRadioButton(input, input.getId());
  }

  /**
   * Add a radio button based on the input InsuranceChoice
   *
   * @param input
   */
  public void addRadioButton(InsuranceChoice input, String id) {
    if (null != input) {
      RadioButtonTI button = new RadioButtonTI(getContext());
      button.setText(input.getDescriptions());      

      // Tag this button with our custom data
      button.setTag(new Tag(id, input.isDeclined(), getChildCount()));

      addView(button);
    }
  }
}

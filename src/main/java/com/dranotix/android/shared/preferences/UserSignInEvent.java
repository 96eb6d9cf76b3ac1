package com.dranotix.android.shared.preferences;

/**
 * EventBus event posted after the member has signed in; carries the member's TAP id when the
 * poster knows it.
 */
public class UserSignInEvent {

  private String tapId;

  public String getTapId() {
    return tapId;
  }

  public void setTapId(String tapId) {
    this.tapId = tapId;
  }
}

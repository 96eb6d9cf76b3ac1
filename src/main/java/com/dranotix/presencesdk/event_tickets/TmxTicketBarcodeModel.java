/*
 * Wraps one EventTicket and turns its fields into display values for the barcode screen, returning
 * null for absent or empty values, or a dash or empty string where text is always expected.
 * updateEventTicket replaces the ticket, and the getters that read it then use the new one. The
 * ticket must be non-null, since those getters dereference it without checks.
 */
package com.dranotix.presencesdk.event_tickets;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

class TmxTicketBarcodeModel {

  private EventTicket mEventTicket;

  private boolean mIsBarcodeV2Enabled;

  TmxTicketBarcodeModel(EventTicket eventTicket, boolean isBarcodeV2Enabled) {
    this.mEventTicket = eventTicket;
    this.mIsBarcodeV2Enabled = isBarcodeV2Enabled;
  }


  void updateEventTicket(EventTicket updatedTicket) {
    mEventTicket = updatedTicket;
  }

  boolean isBarcodeV2Enabled() {
    return mIsBarcodeV2Enabled;
  }

  /**
   * Unlike the other getters, an empty token is returned as is, which is why
   * getSecureTokenOrBarcode tests for emptiness rather than null.
   */
  String getSecureToken() {
    if (mEventTicket.mDelivery != null && mEventTicket.mDelivery.secureToken != null) {
      return mEventTicket.mDelivery.secureToken;
    }
    return null;
  }

  String getSegmentType() {
    if (mEventTicket.mDelivery != null && mEventTicket.mDelivery.segmentType != null && mEventTicket.mDelivery.segmentType.length() != 0) {
      return mEventTicket.mDelivery.segmentType;
    }

    return null;
  }

  /**
   * Prefers the secure token; a null or empty token falls back to the barcode, which is itself
   * null when empty, so the result can be null.
   */
  String getSecureTokenOrBarcode() {
    String secTokenOrBarcodeForQr = getSecureToken();

    if (TextUtils.isEmpty(secTokenOrBarcodeForQr)) {
      secTokenOrBarcodeForQr = getBarcode();
    }

    return secTokenOrBarcodeForQr;
  }

  String getBarcode() {
    String barcode = mEventTicket.getBarcode();
    if (barcode == null || barcode.length() == 0) {
      return null;
    }

    return barcode;
  }

  String getBarcodeUrl() {
    String barcodeUrl = mEventTicket.getBarcodeUrl();
    if (barcodeUrl == null || barcodeUrl.length() == 0) {
      return null;
    }

    return barcodeUrl;
  }

  String getRenderStatus() {
    if (mEventTicket.mRenderStatus == null || mEventTicket.mRenderStatus.length() == 0) {
      return null;
    }

    return mEventTicket.mRenderStatus;
  }

  /**
   * VIP text is used only when non-empty and both posting and transfer status are AVAILABLE or NOT
   * AVAILABLE, ignoring case; e.g. posting AVAILABLE with transfer PENDING falls to the ticket
   * type, and then to an empty string.
   */
  String getTicketHeading() {
    String ticketHeading;

    if (mEventTicket.vipText != null && mEventTicket.vipText.length() > 0 &&
        ("AVAILABLE".equalsIgnoreCase(mEventTicket.mPostingStatus) || "NOT AVAILABLE".equalsIgnoreCase(mEventTicket.mPostingStatus)) &&
        ("AVAILABLE".equalsIgnoreCase(mEventTicket.mTransferStatus) || "NOT AVAILABLE".equalsIgnoreCase(mEventTicket.mTransferStatus))) {
      ticketHeading = mEventTicket.vipText;
    } else if (mEventTicket.mTicketType != null && mEventTicket.mTicketType.length() > 0) {
      ticketHeading = mEventTicket.mTicketType;
    } else {
      ticketHeading = "";
    }
    return ticketHeading;
  }

  String getEntryGate() {
    String entryGate;

    if (mEventTicket.mEntryGate != null && mEventTicket.mEntryGate.length() != 0) {
      entryGate = mEventTicket.mEntryGate;
    } else {
      entryGate = "";
    }

    return entryGate;
  }

  /**
   * Section, row and seat fall back to a dash, whereas the entry gate falls back to an empty
   * string.
   */
  String getSectionInfo() {
    String sectionInfo;

    if (mEventTicket.mSectionLabel != null && mEventTicket.mSectionLabel.length() != 0) {
      sectionInfo = mEventTicket.mSectionLabel;
    } else {
      sectionInfo = "-";
    }

    return sectionInfo;
  }

  String getRowInfo() {
    String rowInfo;

    if (mEventTicket.mRowLabel != null && mEventTicket.mRowLabel.length() != 0) {
      rowInfo = mEventTicket.mRowLabel;
    } else {
      rowInfo = "-";
    }

    return rowInfo;
  }

  String getSeatInfo() {
    String seatInfo;

    // General-admission seats (seat type GA, any case) show a dash even when a seat label exists.
    if (mEventTicket.mSeatLabel != null && mEventTicket.mSeatLabel.length() != 0 && !("GA".equalsIgnoreCase(mEventTicket.mSeatType))) {
      seatInfo = mEventTicket.mSeatLabel;
    } else {
      seatInfo = "-";
    }

    return seatInfo;
  }

  String getDeliveryServiceType() {
    if (mEventTicket.mDeliveryServiceType == null || mEventTicket.mDeliveryServiceType.length() == 0) {
      return null;
    }
    return mEventTicket.mDeliveryServiceType;
  }

  EventTicket getEventTicket() {
    return mEventTicket;
  }

  /**
   * Appends the wallet JWT to a fixed base address; with no JWT the base address alone is
   * returned.
   */
  String getSaveToAndroidPayUrl() {
    StringBuilder stringBuilder = new StringBuilder("https://www.android.com/payapp/savetoandroidpay/");
    if (getAndroidWalletJwt() != null) {
      stringBuilder.append(getAndroidWalletJwt());
    }
    return stringBuilder.toString();
  }

  String getAndroidWalletJwt() {

    if (mEventTicket.mDelivery != null
        && mEventTicket.mDelivery.getAndroidWalletJwt() != null
        && !mEventTicket.mDelivery.getAndroidWalletJwt().isEmpty()) {
      return mEventTicket.mDelivery.getAndroidWalletJwt();
    }

    return null;
  }

  enum SegmentType {
    BARCODE, NFC, ROTATING_SYMBOLOGY, NFC_ROTATING_SYMBOLOGY
  }

  /**
   * Returns the UTC date-time string unparsed, or null when missing or empty.
   */
  String getEventStartTime() {
    if (mEventTicket.mEventDate == null || mEventTicket.mEventDate.mDateTimeUtc == null ||
        mEventTicket.mEventDate.mDateTimeUtc.length() == 0) {
      return null;
    }
    return mEventTicket.mEventDate.mDateTimeUtc;
  }

  @VisibleForTesting
  byte[] hexStringToByteArray(String s) {
    // Expects an even-length string of hex digits; each pair becomes one byte, e.g. 1F gives (1 <<
    // 4) + 15 = 31 and A0 gives 160, stored as -96. An odd length throws
    // StringIndexOutOfBoundsException on the last pair.
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }
}

package com.lorrovia.sdk.ubform

import android.os.Parcel
import android.os.Parcelable

/**
 * No field is parceled, so a restored copy always has areNavigationButtonsVisible set to true.
 */
class FormConfiguration() : Parcelable {

  /**
   * Whether the navigation buttons of the form are visible.
   * Defaults to visible.
   */
  var areNavigationButtonsVisible = true

  // Nothing is read from the parcel; the configuration keeps its defaults.
  constructor(source: Parcel) : this()

  // Nothing is written to the parcel.
  override fun writeToParcel(dest: Parcel, flags: Int) {
  }

  override fun describeContents() = 0

  companion object {

    /**
     * Creator used to restore a FormConfiguration from a Parcel.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<FormConfiguration> = object : Parcelable.Creator<FormConfiguration> {

      override fun createFromParcel(source: Parcel): FormConfiguration {
        return FormConfiguration(source)
      }

      // Slots stay null until the caller fills them.
      override fun newArray(size: Int): Array<FormConfiguration?> {
        return arrayOfNulls(size)
      }
    }
  }
}

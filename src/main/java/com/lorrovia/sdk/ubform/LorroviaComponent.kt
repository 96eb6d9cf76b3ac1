package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Component

object LorroviaComponent {

  private var mock: Component? = null

  fun getMock(): Component? = mock

  /**
   * Passing null makes invoke() fall back to the real component.
   */
  fun setMock(mock: Component?) {
    this.mock = mock
  }

  // A mock, when set, takes the place of the real component.
  operator fun invoke(): Component = mock
      ?: LorroviaInternal.instance.getComponent()
}

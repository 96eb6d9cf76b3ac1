package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Component

/**
 * Process-wide state of the SDK. The component is created on first use.
 */
internal class LorroviaInternal private constructor() {

  private val lazyComponent: Component by lazy { Component() }

  fun getComponent(): Component = lazyComponent

  companion object {
    val instance: LorroviaInternal by lazy { LorroviaInternal() }
  }
}

package com.lorrovia.sdk.ubform.di

import com.lorrovia.sdk.ubform.FormConfiguration

/**
 * The objects the feedback forms of the SDK share; one instance lives in LorroviaInternal, and
 * LorroviaComponent can put a mock in its place.
 */
open class Component(val formConfiguration: FormConfiguration = FormConfiguration())

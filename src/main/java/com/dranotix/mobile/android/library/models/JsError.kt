package com.dranotix.mobile.android.library.models

import androidx.annotation.Keep

/**
 * All error data class
 */
@Keep
data class JsError (
     var descriptor: String,
     var httpCode: String,
     var info: String,
     var severity: String
)

/*
 * Receives analytics and location calls from page JavaScript and forwards them to a listener
 * proxy. The two logging methods parse a JSON object into a string map with Gson and pass the map
 * on. Any exception from parsing or from the proxy is caught and logged under the tag, so nothing
 * is thrown back into the page.
 */
package com.dranotix.mobile.discovery_iccp

import android.util.Log
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ICCPDiscoveryJSClient(
    val name: String,
    proxy: ICCPDiscoveryListenerProxy
) {
    private val proxy: ICCPDiscoveryListenerProxy? = proxy
    private val tag = "ICCP-DiscoJSInterface"

    @JavascriptInterface
    fun displayNativeLocationSelector() {
        proxy?.onLocationChangeRequested()
    }

    @JavascriptInterface
    fun appviewLogPageView(json: String) {
        try {
            // A TypeToken keeps the generic Map<String, String> type that Gson needs at runtime.
            val type = object : TypeToken<Map<String, String>>() {}.type
            proxy?.let { pxy ->
                val attrs: Map<String, String> = Gson().fromJson(json, type)
                pxy.didViewPage(attrs)
            }
        } catch (e: Exception) {
            if (e is ClassCastException) Log.e(tag, "Invalid parameter type, web should return Map<String, String>")
            else Log.e(tag, "${e.message}")
        }
    }

    @JavascriptInterface
    fun appviewLogAction(json: String) {
        try {
            val type = object : TypeToken<Map<String, String>>() {}.type
            proxy?.let { pxy ->
                val attrs: Map<String, String> = Gson().fromJson(json, type)
                pxy.didPerformActionWith(attrs)
            }
        } catch (e: Exception) {
            if (e is ClassCastException) Log.e(tag, "Invalid parameter type, web should return Map<String, String>")
            else Log.e(tag, "${e.message}")
        }
    }
}

/*
 * Declares no methods; the fragment only creates and holds its implementation.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

interface ICCPMyEventsModel {}

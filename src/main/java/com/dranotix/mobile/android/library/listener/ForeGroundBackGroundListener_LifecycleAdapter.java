/*
 * Dispatches lifecycle events to a ForeGroundBackGroundListener by hand: callMethods maps
 * ON_START, ON_RESUME, ON_DESTROY and ON_STOP to the listener's matching method and ignores every
 * other event. When a MethodCallsLogger is given, each call goes ahead only if approveCall, passed
 * the method name and a type of 1, returns true.
 */
package com.dranotix.mobile.android.library.listener;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ForeGroundBackGroundListener_LifecycleAdapter implements GeneratedAdapter
{

   final ForeGroundBackGroundListener mReceiver;

   ForeGroundBackGroundListener_LifecycleAdapter(ForeGroundBackGroundListener receiver)
   {
      mReceiver = receiver;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                           MethodCallsLogger logger)
   {
      boolean hasLogger = logger != null;
      // The ON_ANY pass does nothing here, since the listener has no method bound to every event.
      if (onAny)
      {
         return;
      }
      if (event == Lifecycle.Event.ON_START)
      {
         if (!hasLogger || logger.approveCall("start", 1))
         {
            mReceiver.start();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_RESUME)
      {
         if (!hasLogger || logger.approveCall("onResume", 1))
         {
            mReceiver.onResume();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_DESTROY)
      {
         if (!hasLogger || logger.approveCall("onDestroy", 1))
         {
            mReceiver.onDestroy();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_STOP)
      {
         if (!hasLogger || logger.approveCall("stop", 1))
         {
            mReceiver.stop();
         }
         return;
      }
   }
}

/*
 * Observes a lifecycle through annotated callbacks. On start it refreshes the user's favorites
 * when a member id is stored; otherwise it zeroes the stored favorites count. It then registers
 * analytics events, and on stop it unregisters them, while resume and destroy only log. The
 * favorites steps use the application context from SharedToolkit; the analytics steps use a weakly
 * held context and are skipped once that context has been collected.
 */
package com.dranotix.mobile.android.library.listener;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.TmxAnalyticsDelegate;
import com.dranotix.common.TmUtil;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ForeGroundBackGroundListener implements LifecycleObserver
{

   /**
    * Held weakly so this observer does not keep the given context alive.
    */
   private final WeakReference<Context> contextRef;

   public ForeGroundBackGroundListener(final Context context)
   {
      this.contextRef = new WeakReference<>(context);
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   void start()
   {
      Timber.tag("LifecycleListener").i("onStart");
      // An empty stored member id is treated as a logged-out user.
      if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())))
      {
         FavoritesUtil.queryUserFavorites();
      }
      else
      {
         //the user has logged out
         UserPreference.setUserFavoritesCount(SharedToolkit.getApplicationContext(), 0);
         Timber.i("Logged out user has " + UserPreference.getUserFavoritesCount(SharedToolkit.getApplicationContext()) +
            " favorites");
      }
      final Context context = contextRef.get();
      if (null != context)
      {
         TmxAnalyticsDelegate.registerAnalyticEvents(context);
      }
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
   void onResume()
   {
      Timber.tag("LifecycleListener").i("onResume");
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
   void onDestroy()
   {
      Timber.tag("LifecycleListener").i("onDestroy");
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
   void stop()
   {
      Timber.tag("LifecycleListener").i("onStop");
      // Checked again here because the context may have been collected between start and stop.
      final Context context = contextRef.get();
      if (null != context)
      {
         TmxAnalyticsDelegate.unRegisterAnalyticEvents(context);
      }
   }
}

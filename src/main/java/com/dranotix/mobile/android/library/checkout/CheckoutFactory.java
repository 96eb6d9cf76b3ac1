/*
 * Holds the current cart manager in static state and routes checkout steps to it, choosing the
 * TmCartManager or TmResaleCartManager path by runtime type. For ticket reservation, resale
 * checkout and checkout start, an OAuth fetch runs first when presence login is disabled and no
 * fetch is running. The step then continues in the listener whether the fetch succeeds or fails;
 * otherwise it continues at once. createCartManager cancels and clears any existing manager before
 * storing the new one, and clear and destroy also cancel a pending OAuth task.
 */
package com.dranotix.mobile.android.library.checkout;

import android.content.Context;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.checkout.cart.AbstractCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.cart.TmCartTimerListener;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;

import timber.log.Timber;

public class CheckoutFactory {

  /**
   * Set only through createCartManager and nulled by clear, so the delegating helpers below do
   * nothing, or return null, while it is unset.
   */
  public static AbstractCartManager cartManager;
  /**
   * Only one OAuth fetch is tracked. A new one is started only when this is null or no longer
   * running.
   */
  private static FetchOAuthTask oAuthTask;

  /**
   * Shared listener for startCheckoutProcess. Success and failure both continue, so checkout
   * proceeds even without a fresh token. The manager is read when the callback fires, so a manager
   * that was cleared meanwhile receives no call.
   */
  private static FetchOAuthListener fetchOAuthListener = new FetchOAuthListener() {
    @Override
    public void onOAuthFetched() {
      continueCheckout();
    }

    @Override
    public void onOAuthFailure() {
      continueCheckout();
    }

    private void continueCheckout() {
      if (getCartManager() instanceof TmCartManager) {
        ((TmCartManager) getCartManager()).startCheckout();
      } else if (getCartManager() instanceof TmResaleCartManager) {
        ((TmResaleCartManager) getCartManager()).startResaleCheckout(false);
      }
    }
  };

  public static void createCartManager(AbstractCartManager cartManager) {
    Timber.i("CheckoutFactory.setCartManager");
    // The old manager is cancelled and cleared with fullClear false before the new one is stored.
    // clear nulls the field, which is why the assignment must come last.
    if (getCartManager() != null) {
      getCartManager().cancel();
      clear(false);
    }
    CheckoutFactory.cartManager = cartManager;
  }

  public static void clear(boolean fullClear) {
    Timber.i("CheckoutFactory.clear " + fullClear);
    // The resale manager's clear takes no flag, so fullClear reaches only a TmCartManager.
    if (getCartManager() != null) {
      if (getCartManager() instanceof TmResaleCartManager) {
        ((TmResaleCartManager) getCartManager()).clear();
      } else if (getCartManager() instanceof TmCartManager) {
        ((TmCartManager) getCartManager()).clear(fullClear);
      }
    }
    // Any pending OAuth fetch is cancelled and forgotten, so the next start call launches a fresh
    // one.
    if (oAuthTask != null) {
      oAuthTask.cancel(true);
    }

    oAuthTask = null;
    cartManager = null;
  }

  public static void destroy() {
    clear(true);
    cartManager = null;
  }

  public static void setEvent(Event event) {
    Timber.i("CheckoutFactory.setEvent " + event);
    if (getCartManager() != null) {
      getCartManager().setEvent(event);
    }
  }

  public static Event getEvent() {
    Timber.i("CheckoutFactory.getEvent");
    if (getCartManager() != null) {
      return getCartManager().getEvent();
    }
    return null;
  }

  public static void setDiscreteId(String discreteId) {
    if (getCartManager() != null) {
      getCartManager().setDiscreteId(discreteId);
    }
  }

  public static String getDiscreteId(String discreteId) {
    if (getCartManager() != null) {
      return getCartManager().getDiscreteId();
    }
    return null;
  }

  public static AbstractCartManager getCartManager() {
    // Every delegating helper goes through here, so each one logs the current manager.
    Timber.i("CheckoutFactory.getCartManager " + cartManager);
    return cartManager;
  }

  public static void addCartProgressListener(TmCartProgressListener cartProgressListener) {
    if (getCartManager() != null) {
      getCartManager().addCartProgressListener(cartProgressListener);
    }
  }

  public static void addCartTimerListener(TmCartTimerListener cartTimerListener) {
    if (getCartManager() != null) {
      getCartManager().addCartTimerListener(cartTimerListener);
    }
  }

  public static void removeCartTimerListener(TmCartTimerListener cartTimerListener) {
    if (getCartManager() != null) {
      getCartManager().removeCartTimerListener(cartTimerListener);
    }
  }

  public static void removeCartProgressListener(TmCartProgressListener cartProgressListener) {
    if (getCartManager() != null) {
      getCartManager().removeCartProgressListener(cartProgressListener);
    }
  }

  /**
   * Start ticket search.
   *
   * @return shall user start checkout process manually
   */
  public static boolean startTicketSearch(final boolean isCaptchaRequired) {
    Timber.i("CheckoutFactory.start");
    if (getCartManager() == null) {
      return false;
    }

    // Returns false when there is no manager and when the TmCartManager path starts reservation
    // itself. Any other manager type gets true, which tells the caller to start checkout manually.
    if (getCartManager() instanceof TmCartManager) {

      // When presence login is enabled, or a fetch is already running, reservation starts
      // immediately without waiting for that fetch. Both listener callbacks run the same
      // reservation.
      if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())
          && (oAuthTask == null || !oAuthTask.isRunning())) {
        oAuthTask =
            new FetchOAuthTask(new FetchOAuthListener() {
              @Override
              public void onOAuthFetched() {
                ((TmCartManager) getCartManager()).startTicketReservation(isCaptchaRequired,
                    getCartManager().getSourceEdp());
              }

              @Override
              public void onOAuthFailure() {
                ((TmCartManager) getCartManager()).startTicketReservation(isCaptchaRequired,
                    getCartManager().getSourceEdp());
              }
            }, CheckoutFactory.class.getSimpleName());
        oAuthTask.execute();
      } else {
        ((TmCartManager) getCartManager()).startTicketReservation(isCaptchaRequired,
            getCartManager().getSourceEdp());
      }
      return false;
    }
    return true;
  }

  public static boolean startResaleISMDSCheckout(final boolean isCaptchaRequired) {
    Timber.i("CheckoutFactory.start");
    if (getCartManager() == null) {
      return false;
    }

    // Unlike startTicketSearch, this returns false only when there is no manager. It returns true
    // otherwise, even when the manager is not a resale manager and nothing starts.
    if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())
        && (oAuthTask == null || !oAuthTask.isRunning())) {
      oAuthTask =
          new FetchOAuthTask(new FetchOAuthListener() {
            @Override
            public void onOAuthFetched() {
              // The type check runs when the fetch finishes, so a manager that was swapped to a
              // non-resale type meanwhile is skipped.
              if (getCartManager() instanceof TmResaleCartManager) {
                ((TmResaleCartManager) getCartManager()).startResaleISMDSCheckout(isCaptchaRequired);
              }
            }

            @Override
            public void onOAuthFailure() {
              if (getCartManager() instanceof TmResaleCartManager) {
                ((TmResaleCartManager) getCartManager()).startResaleISMDSCheckout(isCaptchaRequired);
              }
            }
          }, CheckoutFactory.class.getSimpleName());
      oAuthTask.execute();
    } else {
      if (getCartManager() instanceof TmResaleCartManager) {
        ((TmResaleCartManager) getCartManager()).startResaleISMDSCheckout(isCaptchaRequired);
      }
      return true;
    }
    return true;
  }

  public static void startCheckoutProcess() {
    Timber.i("CheckoutFactory.startCheckoutProcess");

    // Unlike the other start methods there is no null check. With no manager and presence login
    // disabled, an OAuth fetch still runs, and its listener then does nothing.
    if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())
        && (oAuthTask == null || !oAuthTask.isRunning())) {
      oAuthTask = new FetchOAuthTask(fetchOAuthListener, CheckoutFactory.class.getSimpleName());
      oAuthTask.execute();
    } else if (getCartManager() instanceof TmCartManager) {
      ((TmCartManager) getCartManager()).startCheckout();
    } else if (getCartManager() instanceof TmResaleCartManager) {
      ((TmResaleCartManager) getCartManager()).startResaleCheckout(false);
    }
  }

  public static void continueCheckoutProcess() {
    Timber.i("CheckoutFactory.resumeCheckoutProcess");
    // Only resale managers can resume a checkout; other managers are ignored.
    if (getCartManager() instanceof TmResaleCartManager) {
      ((TmResaleCartManager) getCartManager()).continueCheckout();
    }
  }

  public static String getTicketDetailTitle(Context context) {
    String ticketDetailTitle = context.getString(R.string.tm_tickets_title);
    // The ticket title is used unless the current manager is a resale manager.
    if (getCartManager() != null && getCartManager() instanceof TmResaleCartManager) {
      ticketDetailTitle = context.getString(R.string.tm_resale_tickets_title);
    }
    return ticketDetailTitle;
  }
}

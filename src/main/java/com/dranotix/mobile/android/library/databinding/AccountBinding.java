/*
 * Exposes each view of the account layout as a public final field and offers static factories that
 * either inflate that layout or attach to a view already inflated from it. Every factory funnels
 * into DataBindingUtil or the inherited bind call with the account layout id, and callers that
 * pass no DataBindingComponent get DataBindingUtil's default one. A concrete subclass resolves the
 * views and hands them to the protected constructor, so the fields are fixed once construction
 * ends and are never reassigned. The class declares no binding variables, so callers configure the
 * widgets directly through these fields.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Abstract, so instances come only from the factories below, which return the subclass that
 * resolves the views.
 */
public abstract class AccountBinding extends ViewDataBinding {
  /**
   * Typed as LinearLayout despite the name, like the help and contact-us fields, so TextView
   * methods such as setText are not available on it.
   */
  @NonNull
  public final LinearLayout accountAboutTextview;

  @NonNull
  public final LinearLayout accountContactUsTextview;

  @NonNull
  public final LinearLayout accountHelpTextview;

  @NonNull
  public final SwitchCompat accountLocationToggle;

  @NonNull
  public final TextView accountManageMyMusicLibrary;

  @NonNull
  public final RelativeLayout accountManageMyMusicLibraryRow;

  @NonNull
  public final TextView accountManageMyNotification;

  @NonNull
  public final RelativeLayout accountManageMyNotificationRow;

  @NonNull
  public final TextView accountManageMyPayments;

  @NonNull
  public final RelativeLayout accountManageMyPaymentsRow;

  @NonNull
  public final RelativeLayout accountMyListings;

  @NonNull
  public final SwitchCompat accountPushNotificationToggle;

  @NonNull
  public final Button accountSignIn;

  @NonNull
  public final LinearLayout accountSignOut;

  @NonNull
  public final TextView accountUseMyCurrentLocation;

  @NonNull
  public final RelativeLayout accountUseMyCurrentLocationRow;

  @NonNull
  public final TextView accountUserEmailAddress;

  @NonNull
  public final TextView accountUsername;

  @NonNull
  public final LinearLayout devModeLayout;

  @NonNull
  public final Spinner devmodeCcpDiscoSpinner;

  @NonNull
  public final Spinner devmodeCcpEdpSpinner;

  @NonNull
  public final LinearLayout iccpDemandSelectorLayout;

  @NonNull
  public final Spinner iccpDemandSpinner;

  @NonNull
  public final LinearLayout iccpEnvironmentSelectorLayout;

  @NonNull
  public final Spinner iccpEnvironmentSpinner;

  @NonNull
  public final ProgressBar locationProgress;

  @NonNull
  public final TextView myListings;

  @NonNull
  public final ProgressBar notificationProgress;

  @NonNull
  public final SwitchCompat onboardingResetToggle;

  @NonNull
  public final TextView signInCopy;

  @NonNull
  public final TextView signInTitle;

  @NonNull
  public final TextView signOutTitle;

  /**
   * Typed as the AppCompat Toolbar rather than a plain View, so toolbar methods can be called on
   * it without a cast.
   */
  @NonNull
  public final Toolbar toolbar;

  protected AccountBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accountAboutTextview, LinearLayout accountContactUsTextview,
      LinearLayout accountHelpTextview, SwitchCompat accountLocationToggle,
      TextView accountManageMyMusicLibrary, RelativeLayout accountManageMyMusicLibraryRow,
      TextView accountManageMyNotification, RelativeLayout accountManageMyNotificationRow,
      TextView accountManageMyPayments, RelativeLayout accountManageMyPaymentsRow,
      RelativeLayout accountMyListings, SwitchCompat accountPushNotificationToggle,
      Button accountSignIn, LinearLayout accountSignOut, TextView accountUseMyCurrentLocation,
      RelativeLayout accountUseMyCurrentLocationRow, TextView accountUserEmailAddress,
      TextView accountUsername, LinearLayout devModeLayout, Spinner devmodeCcpDiscoSpinner,
      Spinner devmodeCcpEdpSpinner, LinearLayout iccpDemandSelectorLayout, Spinner iccpDemandSpinner,
      LinearLayout iccpEnvironmentSelectorLayout, Spinner iccpEnvironmentSpinner,
      ProgressBar locationProgress, TextView myListings, ProgressBar notificationProgress,
      SwitchCompat onboardingResetToggle, TextView signInCopy, TextView signInTitle,
      TextView signOutTitle, Toolbar toolbar) {
    // Java requires the superclass call first; the root view and field count go to
    // ViewDataBinding, while the view references are kept in this class.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountAboutTextview = accountAboutTextview;
    this.accountContactUsTextview = accountContactUsTextview;
    this.accountHelpTextview = accountHelpTextview;
    this.accountLocationToggle = accountLocationToggle;
    this.accountManageMyMusicLibrary = accountManageMyMusicLibrary;
    this.accountManageMyMusicLibraryRow = accountManageMyMusicLibraryRow;
    this.accountManageMyNotification = accountManageMyNotification;
    this.accountManageMyNotificationRow = accountManageMyNotificationRow;
    this.accountManageMyPayments = accountManageMyPayments;
    this.accountManageMyPaymentsRow = accountManageMyPaymentsRow;
    this.accountMyListings = accountMyListings;
    this.accountPushNotificationToggle = accountPushNotificationToggle;
    this.accountSignIn = accountSignIn;
    this.accountSignOut = accountSignOut;
    this.accountUseMyCurrentLocation = accountUseMyCurrentLocation;
    this.accountUseMyCurrentLocationRow = accountUseMyCurrentLocationRow;
    this.accountUserEmailAddress = accountUserEmailAddress;
    this.accountUsername = accountUsername;
    this.devModeLayout = devModeLayout;
    this.devmodeCcpDiscoSpinner = devmodeCcpDiscoSpinner;
    this.devmodeCcpEdpSpinner = devmodeCcpEdpSpinner;
    this.iccpDemandSelectorLayout = iccpDemandSelectorLayout;
    this.iccpDemandSpinner = iccpDemandSpinner;
    this.iccpEnvironmentSelectorLayout = iccpEnvironmentSelectorLayout;
    this.iccpEnvironmentSpinner = iccpEnvironmentSpinner;
    this.locationProgress = locationProgress;
    this.myListings = myListings;
    this.notificationProgress = notificationProgress;
    this.onboardingResetToggle = onboardingResetToggle;
    this.signInCopy = signInCopy;
    this.signInTitle = signInTitle;
    this.signOutTitle = signOutTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a null root the inflated view is not attached whatever attachToRoot says, and layout
    // params from the layout's root element are not applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast works because the account layout id resolves to a subclass of this type; the
    // explicit generic argument only makes the library call return ViewDataBinding before the
    // cast.
    return ((AccountBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.account, root, attachToRoot, bindingComponent));
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and false mean the returned binding's root is detached, so the caller must add
    // it to a hierarchy, for example through setContentView.
    return ((AccountBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.account, null, false, bindingComponent));
  }

  /**
   * For a view already inflated from the account layout; no new views are created here.
   */
  public static AccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AccountBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls the inherited protected bind with the account layout id and casts the result, so
    // callers only ever see this abstract type.
    return (AccountBinding)bind(bindingComponent, view, R.layout.account);
  }
}

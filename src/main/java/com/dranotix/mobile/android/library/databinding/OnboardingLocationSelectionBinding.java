/*
 * Exposes fifteen views of the onboarding_location_selection layout as final fields. They include
 * image views, text views, an edit text, a card, a recycler view, a view switcher, a frame, a
 * linear layout, a plain view and a KenBurnsView. The static inflate and bind methods are the ways
 * to get an instance. Those without a component argument pass DataBindingUtil's default component
 * to their twins, which give the layout id to the data binding library and cast the binding it
 * returns.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.goka.kenburnsview.KenBurnsView;

/**
 * Binding for the onboarding_location_selection layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class OnboardingLocationSelectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clearLocationFieldButton;

  @NonNull
  public final TextView errorTextview;

  @NonNull
  public final ImageView headerExpand;

  /**
   * Typed as KenBurnsView, so the view with this id must be of that class, or the cast that fills
   * this field fails.
   */
  @NonNull
  public final KenBurnsView kenBurnsView;

  @NonNull
  public final EditText locationField;

  /**
   * Declared as plain View, so a view of any class with this id fits.
   */
  @NonNull
  public final View locationFieldAndButtonDivider;

  @NonNull
  public final LinearLayout locationFieldAndSuggestionsContainer;

  @NonNull
  public final CardView locationFieldCard;

  @NonNull
  public final TextView locationFieldCustomHint;

  @NonNull
  public final RecyclerView locationSuggestionsRecyclerview;

  /**
   * A ViewSwitcher shows one of its two children at a time; the field only holds the switcher
   * itself.
   */
  @NonNull
  public final ViewSwitcher locationSuggestionsSuccessFailureViewswitcher;

  @NonNull
  public final ImageView ticketmasterBrandHeader;

  @NonNull
  public final TextView useMyCurrentLocation;

  @NonNull
  public final FrameLayout viewPagerFrame;

  @NonNull
  public final TextView whereDoYouWantLookForTickets;

  /**
   * Parameters come in the fields' name order, not in the order of their slots in the layout. A
   * subclass must pass each view in this order, or a view can land in another field of a
   * compatible type, such as one of the three ImageView or four TextView fields.
   */
  protected OnboardingLocationSelectionBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView clearLocationFieldButton, TextView errorTextview, ImageView headerExpand, KenBurnsView kenBurnsView, EditText locationField, View locationFieldAndButtonDivider, LinearLayout locationFieldAndSuggestionsContainer, CardView locationFieldCard, TextView locationFieldCustomHint, RecyclerView locationSuggestionsRecyclerview, ViewSwitcher locationSuggestionsSuccessFailureViewswitcher, ImageView ticketmasterBrandHeader, TextView useMyCurrentLocation, FrameLayout viewPagerFrame, TextView whereDoYouWantLookForTickets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearLocationFieldButton = clearLocationFieldButton;
    this.errorTextview = errorTextview;
    this.headerExpand = headerExpand;
    this.kenBurnsView = kenBurnsView;
    this.locationField = locationField;
    this.locationFieldAndButtonDivider = locationFieldAndButtonDivider;
    this.locationFieldAndSuggestionsContainer = locationFieldAndSuggestionsContainer;
    this.locationFieldCard = locationFieldCard;
    this.locationFieldCustomHint = locationFieldCustomHint;
    this.locationSuggestionsRecyclerview = locationSuggestionsRecyclerview;
    this.locationSuggestionsSuccessFailureViewswitcher = locationSuggestionsSuccessFailureViewswitcher;
    this.ticketmasterBrandHeader = ticketmasterBrandHeader;
    this.useMyCurrentLocation = useMyCurrentLocation;
    this.viewPagerFrame = viewPagerFrame;
    this.whereDoYouWantLookForTickets = whereDoYouWantLookForTickets;
  }

  @NonNull
  public static OnboardingLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OnboardingLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated tree is added to root; when false, root is used only
    // for layout parameters. The cast throws ClassCastException if the library returns another
    // binding type for this layout id.
    return (OnboardingLocationSelectionBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.onboarding_location_selection, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static OnboardingLocationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OnboardingLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Detached inflation: there is no parent, so the root element's layout attributes are not
    // applied against a container.
    return (OnboardingLocationSelectionBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.onboarding_location_selection, null, false, bindingComponent);
  }

  public static OnboardingLocationSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static OnboardingLocationSelectionBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an existing view inflated from onboarding_location_selection instead of inflating
    // again.
    return (OnboardingLocationSelectionBinding)bind(bindingComponent, view, R.layout.onboarding_location_selection);
  }
}

/*
 * Gives typed access to the image, text and LinearLayout of the venue_more_info layout. The
 * inflate overloads build new views through DataBindingUtil, and the bind overloads wrap views
 * already inflated. Each returns the binding DataBindingUtil makes for this layout, cast to this
 * type, and uses the default component when none is passed.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the venue_more_info layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class VenueMoreInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView artistDetailMoreText;

  @NonNull
  public final TextView venueDetailsText;

  @NonNull
  public final LinearLayout venueInfoLayout;

  /**
   * Views arrive in this parameter order from a subclass that has already found them; each is
   * stored once in a final field.
   */
  protected VenueMoreInfoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView artistDetailMoreText, TextView venueDetailsText, LinearLayout venueInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistDetailMoreText = artistDetailMoreText;
    this.venueDetailsText = venueDetailsText;
    this.venueInfoLayout = venueInfoLayout;
  }

  @NonNull
  public static VenueMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VenueMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the binding made for venue_more_info is of another
    // type.
    return (VenueMoreInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.venue_more_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static VenueMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VenueMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attach false, the root is returned detached and has no layout params
    // from a parent.
    return (VenueMoreInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.venue_more_info, null, false, bindingComponent);
  }

  public static VenueMoreInfoBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static VenueMoreInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from venue_more_info rather than inflating a new one.
    return (VenueMoreInfoBinding)bind(bindingComponent, view, R.layout.venue_more_info);
  }
}

/*
 * Gives typed access to the four views of the Facebook email and likes page layout: two images, a
 * button and a notice text. The inflate overloads pass the layout id to DataBindingUtil.inflate,
 * and the bind overloads pass it to ViewDataBinding.bind. The subclass chosen for that layout id
 * maps the views and calls the protected constructor, which stores each view once. The overloads
 * without a component use DataBindingUtil's default component.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dranotix.mobile.android.library.checkout.R;

/**
 * Typed holder for R.layout.use_facebook_email_likes_page, shared by the Facebook email and likes pages.
 */
public abstract class UseFacebookEmailLikesPageBinding extends ViewDataBinding {
  /**
   * The view fields are final and set only in the constructor, so references stay valid for the
   * life of the binding.
   */
  @NonNull
  public final ImageView facebookEmailLikesIcon;

  @NonNull
  public final Button useFacebookEmailLikes;

  @NonNull
  public final TextView useFacebookNotice;

  @NonNull
  public final ImageView userProfile;

  /**
   * The view parameters must come in field order, and the subclass passes 0 observed local fields.
   */
  protected UseFacebookEmailLikesPageBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView facebookEmailLikesIcon,
      Button useFacebookEmailLikes,
      TextView useFacebookNotice,
      ImageView userProfile) {
    // The super call must come first, so the base class holds the root before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.facebookEmailLikesIcon = facebookEmailLikesIcon;
    this.useFacebookEmailLikes = useFacebookEmailLikes;
    this.useFacebookNotice = useFacebookNotice;
    this.userProfile = userProfile;
  }

  @NonNull
  public static UseFacebookEmailLikesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the root to parent. False uses parent only for layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UseFacebookEmailLikesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // The cast holds because DataBindingUtil returns the binding registered for this layout id.
    return (UseFacebookEmailLikesPageBinding)DataBindingUtil.<UseFacebookEmailLikesPageBinding>inflate(inflater, R.layout.use_facebook_email_likes_page, parent, attachToParent, component);
  }

  @NonNull
  public static UseFacebookEmailLikesPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UseFacebookEmailLikesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent with attach false returns a detached root that the caller must place.
    return (UseFacebookEmailLikesPageBinding)DataBindingUtil.<UseFacebookEmailLikesPageBinding>inflate(inflater, R.layout.use_facebook_email_likes_page, null, false, component);
  }

  public static UseFacebookEmailLikesPageBinding bind(@NonNull View view) {
    // Uses the same default component as the short inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of use_facebook_email_likes_page. The layout id picks the binding class.
   */
  public static UseFacebookEmailLikesPageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base bind picks the binding class from the layout id, and the result is cast to this
    // type.
    return (UseFacebookEmailLikesPageBinding)bind(component, view, R.layout.use_facebook_email_likes_page);
  }
}

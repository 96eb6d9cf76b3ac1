/*
 * Exposes four views of onboarding_music_scrape, two buttons, a text view and an image view, as
 * final fields. It also exposes the binding of the included onboarding_music_scrape_viewflipper
 * layout, so the included views are reached through that nested binding. Static inflate and bind
 * methods create an instance from the layout id. The overloads without a component forward
 * DataBindingUtil's default component.
 */
package com.dranotix.mobile.android.library.databinding;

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

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the onboarding_music_scrape layout. Each field is one view of that layout or a binding of a layout it includes, looked up once when the
 * binding is built.
 */
public abstract class OnboardingMusicScrapeBinding extends ViewDataBinding {
  @NonNull
  public final Button connectBtn;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView mayBeLaterTv;

  /**
   * A child binding, not a view: its own fields hold the views of the included layout, whose
   * content sits under this layout's root.
   */
  @NonNull
  public final OnboardingMusicScrapeViewflipperBinding musicScrapeViewflipper;

  @NonNull
  public final ImageView ticketmasterLogo;

  /**
   * Arguments follow the fields' name order; the implementation passes 1 as the local field count,
   * for the included binding.
   */
  protected OnboardingMusicScrapeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button connectBtn, Button continueBtn, TextView mayBeLaterTv, OnboardingMusicScrapeViewflipperBinding musicScrapeViewflipper, ImageView ticketmasterLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectBtn = connectBtn;
    this.continueBtn = continueBtn;
    this.mayBeLaterTv = mayBeLaterTv;
    this.musicScrapeViewflipper = musicScrapeViewflipper;
    this.ticketmasterLogo = ticketmasterLogo;
  }

  @NonNull
  public static OnboardingMusicScrapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OnboardingMusicScrapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // root becomes the parent only when attachToRoot is true; otherwise it only shapes layout
    // parameters. The cast throws ClassCastException if the library returns another binding type.
    return (OnboardingMusicScrapeBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.onboarding_music_scrape, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static OnboardingMusicScrapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OnboardingMusicScrapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflated without a parent, so the result is a detached tree.
    return (OnboardingMusicScrapeBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.onboarding_music_scrape, null, false, bindingComponent);
  }

  public static OnboardingMusicScrapeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static OnboardingMusicScrapeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // For a view already inflated from onboarding_music_scrape; the library builds the binding
    // from that view rather than inflating a new one.
    return (OnboardingMusicScrapeBinding)bind(bindingComponent, view, R.layout.onboarding_music_scrape);
  }
}

/*
 * Exposes eleven views of onboarding_music_scrape_viewflipper, a merge layout, as final fields.
 * They are a view flipper, three relative layouts, three image views, two check boxes, a text view
 * and a ProgressCircleWidget. The inflate methods require a parent and there is no parent-free
 * overload. bind attaches to views already in place. The overloads without a component pass
 * DataBindingUtil's default one.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.widget.ProgressCircleWidget;

/**
 * Binding for the onboarding_music_scrape_viewflipper layout (a <merge> layout). Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class OnboardingMusicScrapeViewflipperBinding extends ViewDataBinding {
  @NonNull
  public final ImageView albumArt;

  @NonNull
  public final CheckBox checkmarkMusicscrape;

  @NonNull
  public final CheckBox checkmarkSpotify;

  @NonNull
  public final RelativeLayout musicLibraryRow;

  @NonNull
  public final ImageView musicScanLargeIv;

  @NonNull
  public final RelativeLayout musicScrapeDefaultLayout;

  /**
   * The field's type requires the view with this id to be a ProgressCircleWidget.
   */
  @NonNull
  public final ProgressCircleWidget progressCircle;

  @NonNull
  public final ImageView scanStatusIndicatorIv;

  @NonNull
  public final TextView scanStatusIndicatorTv;

  @NonNull
  public final RelativeLayout spotifyRow;

  /**
   * The fields are flat: they record which views exist, not which of them are children of the
   * flipper.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Runs only as the super call of a subclass, with the views already found and passed in the
   * fields' name order; the root and the local field count go to ViewDataBinding unchanged.
   */
  protected OnboardingMusicScrapeViewflipperBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView albumArt, CheckBox checkmarkMusicscrape, CheckBox checkmarkSpotify, RelativeLayout musicLibraryRow, ImageView musicScanLargeIv, RelativeLayout musicScrapeDefaultLayout, ProgressCircleWidget progressCircle, ImageView scanStatusIndicatorIv, TextView scanStatusIndicatorTv, RelativeLayout spotifyRow, ViewFlipper viewFlipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumArt = albumArt;
    this.checkmarkMusicscrape = checkmarkMusicscrape;
    this.checkmarkSpotify = checkmarkSpotify;
    this.musicLibraryRow = musicLibraryRow;
    this.musicScanLargeIv = musicScanLargeIv;
    this.musicScrapeDefaultLayout = musicScrapeDefaultLayout;
    this.progressCircle = progressCircle;
    this.scanStatusIndicatorIv = scanStatusIndicatorIv;
    this.scanStatusIndicatorTv = scanStatusIndicatorTv;
    this.spotifyRow = spotifyRow;
    this.viewFlipper = viewFlipper;
  }

  /**
   * A <merge> layout has no single root, so it is only inflated into a parent.
   */
  @NonNull
  public static OnboardingMusicScrapeViewflipperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Unlike the parent-free overloads of the other bindings here, root is marked non-null, and it
    // goes unchanged to the four-argument form along with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OnboardingMusicScrapeViewflipperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the library returns another binding type for this
    // layout id.
    return (OnboardingMusicScrapeViewflipperBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.onboarding_music_scrape_viewflipper, root, attachToRoot, bindingComponent);
  }

  /**
   * Same as the two-argument bind with the default component.
   */
  public static OnboardingMusicScrapeViewflipperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static OnboardingMusicScrapeViewflipperBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // For views already inflated from this layout; nothing new is inflated, and the layout id
    // selects the binding to build.
    return (OnboardingMusicScrapeViewflipperBinding)bind(bindingComponent, view, R.layout.onboarding_music_scrape_viewflipper);
  }
}

/*
 * Keeps one process-wide checkout object built on TMAbstractCheckout and supplies it with a lazily
 * created category resource and an Android resources object. The first getInstance call creates
 * the instance, and later calls return it and ignore their context and factory arguments. destroy
 * drops only the cached category resource, so the next getCategoryResource builds a new one while
 * the instance itself stays.
 */
package com.dranotix.mobile.android.library.checkout;

import android.content.Context;

import com.obrenor.app.AppResources;
import com.obrenor.app.WebServiceFactory;
import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.mobile.android.library.checkout.resource.TmCategoryResource;

import timber.log.Timber;

public class Checkout extends TMAbstractCheckout {

  private static Checkout instance;

  private TmCategoryResource categoryResource;

  private Checkout(Context context) {
    super(context);
  }

  private Checkout(Context context, WebServiceFactory factory) {
    super(context, factory);
  }

  public static Checkout getInstance(Context context) {
    if (instance == null) {
      instance = new Checkout(context);
    }
    return instance;
  }

  public static Checkout getInstance(Context context, WebServiceFactory factory) {
    if (instance == null) {
      instance = new Checkout(context, factory);
    }
    return instance;
  }

  @Override
  public AbstractCategoryResource getCategoryResource() {
    if (categoryResource == null) {
      categoryResource = new TmCategoryResource();
    }
    return categoryResource;
  }

  @Override
  public AppResources getAppResource() {
    // A new AndroidResources is created on every call; nothing is cached here.
    return new AndroidResources();
  }

  public void destroy() {
    Timber.i("servicetoken Checkout.destroy()");
    categoryResource = null;
  }

}

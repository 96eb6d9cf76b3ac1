/*
 * Contract for an application object that supplies a geocoder locale, the AppResources and
 * AbstractCategoryResource types SharedToolkit.init accepts, and a Class.
 */
package com.dranotix.android.shared;

import com.obrenor.app.AppResources;
import com.dranotix.android.shared.resource.AbstractCategoryResource;

import java.util.Locale;

public interface TmApplicationInterface {

    /**
     * define a Locale used for Geocoder
     */
    Locale getGeoCoderLocale();

    AppResources getAppResource();

    AbstractCategoryResource getCategoryResource();

    Class getEventListClass();
}

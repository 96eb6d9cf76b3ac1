/*
 * Gson type adapter factory that returns the static typeAdapter of each search-suggestion data
 * class, checking the requested raw type against four classes in turn.
 */
package com.dranotix.voltron;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

public final class AutoValueGson_GenericTypeAdapterFactory extends GenericTypeAdapterFactory {
  @Override @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    // isAssignableFrom also matches subclasses of each class, and the first match in this order
    // wins.
    if (SearchSuggestionsAttractionData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SearchSuggestionsAttractionData.typeAdapter(gson);
    }
    if (SearchSuggestionsVenueData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SearchSuggestionsVenueData.typeAdapter(gson);
    }
    if (SearchSuggestionsEventData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SearchSuggestionsEventData.typeAdapter(gson);
    }
    if (SearchSuggestionsData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SearchSuggestionsData.typeAdapter(gson);
    }
    // Null tells Gson that this factory does not handle the type, so Gson goes on to its other
    // factories.
    return null;
  }
}

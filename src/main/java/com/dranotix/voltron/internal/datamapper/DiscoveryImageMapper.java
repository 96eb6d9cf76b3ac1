/*
 * Copies Discovery image responses into DiscoveryImageData (url, fallback, height, width, ratio),
 * either from a Retrofit response body or from an already deserialized list.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.DiscoveryImageResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DiscoveryImageMapper extends DataMapper<Response<List<DiscoveryImageResponse>>, List<DiscoveryImageData>> {
    @Override
    public List<DiscoveryImageData> mapResponse(Response<List<DiscoveryImageResponse>> response) {
        return mapSerializeResponse(response.body());
    }

    public List<DiscoveryImageData> mapSerializeResponse(List<DiscoveryImageResponse> serializedResponse) {
        // A null list maps to null rather than an empty list, so callers such as the attraction
        // mapper pass null images on.
        if (serializedResponse == null) return null;

        List<DiscoveryImageData> images = new ArrayList<>();

        // Entries are used without a null check, so each image in the list must be non-null.
        for (int i = 0; i < serializedResponse.size(); i++) {
            DiscoveryImageResponse image = serializedResponse.get(i);
            images.add(DiscoveryImageData.builder()
                                    .url(image.url)
                                    .fallback(image.fallback)
                                    .height(image.height)
                                    .width(image.width)
                                    .ratio(image.ratio)
                                    .build());
        }
        return images;
    }
}

/*
 * Turns a venue-detail response into a flat VenueDetailData. The location, address, images, box
 * office, rules and markets are pulled into one builder. A body without a venue yields a builder's
 * default object instead of an error. Within a venue, location, address, country and region are
 * required, while images, box office, ADA info, rules and markets are optional and default to null
 * or empty lists.
 */
package com.dranotix.voltron.internal.datamapper;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.VenueDetailData;
import com.dranotix.voltron.datamodel.common.BoxOfficeData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.MarketData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.VenueDetailResponse;
import com.dranotix.voltron.internal.response.common.MarketResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class VenueDetailMapper extends DataMapper<Response<VenueDetailResponse>, VenueDetailData> {

    @Override
    public VenueDetailData mapResponse(Response<VenueDetailResponse> response) {
        // The body is passed on unchecked, and mapSerializeResponse expects it non-null.
        return mapSerializeResponse(response.body());
    }

    public VenueDetailData mapSerializeResponse(@NonNull VenueDetailResponse response) {
        VenueDetailData.Builder venueDetailDataBuilder = VenueDetailData.builder();

        // A missing venue returns whatever defaults the builder has, with none of the fields below
        // set.
        if(response.venue == null) return venueDetailDataBuilder.build();
        return venueDetailDataBuilder
                .id(response.venue.id)
                .name(response.venue.name)
                .distance(response.venue.distance)
                .timeZone(response.venue.location.timeZone)
                .latitude(response.venue.location.latitude)
                .longitude(response.venue.location.longitude)
                .city(response.venue.location.address.city)
                .line1(response.venue.location.address.line1)
                .postalCode(response.venue.location.address.postalCode)
                .country(response.venue.location.address.country.abbrev)
                .region(response.venue.location.address.region.abbrev)
                .images(getImages(response))
                .boxOfficeData(response.venue.boxOffice == null ? null : getBoxOfficeData(response))
                .marketData(mapMarkets(response))
                .childRules(response.venue.boxOffice == null || response.venue.boxOffice.rules == null ? null : response.venue.boxOffice.rules.childRules)
                .generalRules(response.venue.boxOffice == null || response.venue.boxOffice.rules == null ? null : response.venue.boxOffice.rules.generalRules)
                .build();
    }

    /**
     * Only rank, height, width and location are copied; the name and type fields that other
     * mappers copy into ImageData are not set here. A null image list gives an empty list.
     */
    private List<ImageData> getImages(@NonNull VenueDetailResponse response) {
        List<ImageData> imageDataList = new ArrayList<>();
        if (response.venue.images == null) {
            return imageDataList;
        }
        for (int i = 0, size = response.venue.images.size(); i < size; i++) {
            imageDataList.add(ImageData.builder()
                    .rank(response.venue.images.get(i).rank)
                    .height(response.venue.images.get(i).height)
                    .width(response.venue.images.get(i).width)
                    .location(response.venue.images.get(i).location)
                    .build());
        }
        return imageDataList;
    }

    /**
     * Only called when boxOffice is non-null. A missing adaInfo sets all three ADA fields to null.
     */
    private BoxOfficeData getBoxOfficeData(@NonNull VenueDetailResponse response) {
        return BoxOfficeData.builder()
                .paymentOptions(response.venue.boxOffice.paymentOptions)
                .generalInfo(response.venue.boxOffice.generalInfo)
                .phoneInfo(response.venue.boxOffice.phoneInfo)
                .miscInfo(response.venue.boxOffice.miscInfo)
                .parkingInfo(response.venue.boxOffice.parkingInfo)
                .publicTransitInfo(response.venue.boxOffice.publicTransitInfo)
                .willCallInfo(response.venue.boxOffice.willCallInfo)
                .directions(response.venue.boxOffice.directions)
                .adaPhone(response.venue.boxOffice.adaInfo == null ? null : response.venue.boxOffice.adaInfo.phone)
                .adaHours(response.venue.boxOffice.adaInfo == null ? null : response.venue.boxOffice.adaInfo.hours)
                .adaDesciption(response.venue.boxOffice.adaInfo == null ? null : response.venue.boxOffice.adaInfo.description)
                .generalRules(response.venue.boxOffice.rules == null ? null : response.venue.boxOffice.rules.generalRules)
                .childRules(response.venue.boxOffice.rules == null ? null : response.venue.boxOffice.rules.childRules)
                .build();
    }

    private List<MarketData> mapMarkets(VenueDetailResponse response) {
        // Null markets give an empty list, so marketData is never null for a venue.
        if(response.venue.markets == null) return new ArrayList<>();
        List<MarketData> markets = new ArrayList<>();
        for (int i = 0, size = response.venue.markets.size(); i < size; i++) {
            MarketResponse mrt = response.venue.markets.get(i);
            markets.add(MarketData.builder()
                    .id(mrt.id)
                    .name(mrt.name)
                    .build());
        }
        return markets;
    }

}

/*
 * Maps a paged list of lightweight events into LightEventsListData. The event list goes through
 * mapEventList and the pagination block through PaginationMapper. Each event is built from shared
 * CategoryMapper, VenueMapper and EventDateMapper results plus artists from mapArtists, which in
 * turn takes image links from mapArtistImages. Every list step returns an empty list for empty
 * input and keeps input order.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.servos.util.ListUtils;
import com.dranotix.servos.util.Strings;
import com.dranotix.voltron.datamodel.LightEventDetailData;
import com.dranotix.voltron.datamodel.LightEventsListData;
import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.PaginationData;
import com.dranotix.voltron.datamodel.common.VenueData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.LightEventsListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LightEventsListMapper extends DataMapper<Response<LightEventsListResponse>, LightEventsListData> {

    @Override
    public LightEventsListData mapResponse(Response<LightEventsListResponse> response) {
        return mapSerializeResponse(response.body());
    }

    /**
     * content must be non-null, since both events and pagination are read from it directly.
     */
    public LightEventsListData mapSerializeResponse(LightEventsListResponse content) {
        List<LightEventDetailData> eventList = mapEventList(content.events);
        PaginationData paginationData =  mapperProvider.getDataMapper(PaginationMapper.class).mapResponse(content.pagination);

        return LightEventsListData.builder()
                .eventList(eventList)
                .pagination(paginationData)
                .build();
    }

    /**
     * Returns an empty list early when ListUtils.isEmpty reports the input as empty. Otherwise the
     * three sibling mappers are fetched once, before the loop, and reused for every event.
     */
    private List<LightEventDetailData> mapEventList(List<LightEventsListResponse.LightEventDetailResponse> eventList) {
        List<LightEventDetailData> results = new ArrayList<>();
        if (ListUtils.isEmpty(eventList)) return results;


        CategoryMapper categoryMapper = mapperProvider.getDataMapper(CategoryMapper.class);
        EventDateMapper eventDateMapper = mapperProvider.getDataMapper(EventDateMapper.class);
        VenueMapper venueMapper = mapperProvider.getDataMapper(VenueMapper.class);

        for(int i = 0, len = eventList.size(); i < len; i++) {
            LightEventsListResponse.LightEventDetailResponse eventDetail = eventList.get(i);

            // Categories, venue and event date are mapped by the shared sibling mappers; artists
            // go through mapArtists in this class.
            List<CategoryData> category = categoryMapper.mapResponse(eventDetail.categories);
            List<LightEventDetailData.LightArtistData> artists = mapArtists(eventDetail.artists);
            VenueData venue = venueMapper.mapResponse(eventDetail.venue);

            // The event type is flattened into typeId and typeName, so each event's type must be
            // non-null. Host and purchaseOrganization are copied unchanged.
            LightEventDetailData model = LightEventDetailData.builder()
                    .id(eventDetail.id)
                    .name(eventDetail.name)
                    .host(eventDetail.host)
                    .purchaseOrganization(eventDetail.purchaseOrganization)
                    .typeId(eventDetail.type.id)
                    .typeName(eventDetail.type.name)
                    .categories(category)
                    .venue(venue)
                    .artists(artists)
                    .eventDate(eventDateMapper.mapResponse(eventDetail.eventDate))
                    .build();

            results.add(model);
        }

        return results;
    }

    /**
     * Each artist keeps name, url and id, plus the image links produced by mapArtistImages. Empty
     * input gives an empty list.
     */
    private List<LightEventDetailData.LightArtistData> mapArtists(List<LightEventsListResponse.LightEventDetailResponse.LightArtistResponse> artists) {
        List<LightEventDetailData.LightArtistData> results = new ArrayList<>();
        if (ListUtils.isEmpty(artists)) return results;

        for (int i = 0, len = artists.size(); i < len; i++) {
            LightEventsListResponse.LightEventDetailResponse.LightArtistResponse artist = artists.get(i);

            List<LightEventDetailData.LightArtistData.LightImageData> images = mapArtistImages(artist.images);

            LightEventDetailData.LightArtistData model = LightEventDetailData.LightArtistData.builder()
                    .name(artist.name)
                    .url(artist.url)
                    .id(artist.id)
                    .images(images)
                    .build();

            results.add(model);
        }

        return results;
    }

    /**
     * Only the link of each image is kept. Images whose link Strings.isEmpty reports as empty are
     * dropped, so three images with one empty link yield two entries.
     */
    private List<LightEventDetailData.LightArtistData.LightImageData> mapArtistImages(List<LightEventsListResponse.LightEventDetailResponse.LightArtistResponse.LightImageResponse> images) {
        List<LightEventDetailData.LightArtistData.LightImageData> results = new ArrayList<>();
        if(ListUtils.isEmpty(images)) return results;

        for (int i = 0, len = images.size(); i < len; i++) {
            if (!Strings.isEmpty(images.get(i).link)) {
                results.add(LightEventDetailData.LightArtistData.LightImageData.create(images.get(i).link));
            }
        }

        return results;
    }
}

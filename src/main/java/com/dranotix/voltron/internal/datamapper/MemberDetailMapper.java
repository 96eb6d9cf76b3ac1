/*
 * Maps a member-details response body into MemberDetailData, copying the member's personal fields
 * and flattening its country into an id and a standard string. A missing body or member yields
 * null instead of a model.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.MemberDetailData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.MemberDetailResponse;

import retrofit2.Response;

public class MemberDetailMapper extends DataMapper<Response<MemberDetailResponse>, MemberDetailData>{

    @Override
    public MemberDetailData mapResponse(Response<MemberDetailResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public MemberDetailData mapSerializeResponse(MemberDetailResponse content) {
        if(content != null && content.member != null) {
            MemberDetailResponse.Member member = content.member;
            // With no country, countryId becomes 0 and countryStandard an empty string, rather
            // than nulls.
            long countryId = member.country != null ? member.country.id : 0;
            String countryStandard = member.country != null ?  member.country.standard : "";

            return MemberDetailData
                    .builder()
                    .memberId(member.memberId)
                    .title(member.title)
                    .firstName(member.firstName)
                    .middleName(member.middleName)
                    .lastName(member.lastName)
                    .gender(member.gender)
                    .birthday(member.birthDate)
                    .email(member.email)
                    .market(member.market)
                    .postalCode(member.postalCode)
                    .countryId(countryId)
                    .countryStandard(countryStandard)
                    .preferredLang(member.preferredLang)
                    .build();
        }
        // Reached when the body or its member is null, so callers of mapResponse and
        // mapSerializeResponse must handle a null result.
        return null;
    }

}

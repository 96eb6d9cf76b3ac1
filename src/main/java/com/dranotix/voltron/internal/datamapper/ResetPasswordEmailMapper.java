package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;
import com.dranotix.voltron.internal.DataMapper;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Only successful (2xx) responses reach a mapper, so reaching here means the e-mail was sent.
 */
public class ResetPasswordEmailMapper extends DataMapper<Response<ResponseBody>, GenerateResetPasswordEmailData> {

    @Override
    public GenerateResetPasswordEmailData mapResponse(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null) {
            body.close();
        }
        return GenerateResetPasswordEmailData.builder()
                .successful(response.isSuccessful())
                .build();
    }
}

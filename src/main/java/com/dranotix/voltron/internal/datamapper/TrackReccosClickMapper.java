package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.internal.DataMapper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Returns the body of the click-tracking response as text (empty when there is none).
 */
public class TrackReccosClickMapper extends DataMapper<Response<ResponseBody>, String> {

    @Override
    public String mapResponse(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            body.close();
        }
    }
}

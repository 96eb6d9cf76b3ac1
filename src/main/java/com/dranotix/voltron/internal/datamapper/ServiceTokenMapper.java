/*
 * Reads the service_token field from a raw OkHttp JSON body and wraps it in a ServiceTokenHolder.
 * A body without that field is treated as a failed captcha and raises CaptchaException.
 * ClassCastException or IllegalStateException while parsing is rethrown as AuthException. The
 * reader is closed in every outcome.
 */
package com.dranotix.voltron.internal.datamapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dranotix.voltron.exception.AuthException;
import com.dranotix.voltron.exception.CaptchaException;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.Stump;
import com.dranotix.voltron.internal.security.ServiceTokenHolder;
import com.dranotix.voltron.util.StreamUtil;

import java.io.Reader;

import lombok.SneakyThrows;
import okhttp3.Response;

public class ServiceTokenMapper extends DataMapper<Response, ServiceTokenHolder> {

    private static final String NAME_SERVICE_TOKEN = "service_token";

    /**
     * Lombok's SneakyThrows lets checked exceptions thrown here leave the method without a throws
     * clause.
     */
    @SneakyThrows
    @Override
    public ServiceTokenHolder mapResponse(Response response) {
        Reader reader = null;
        try {
            reader = response.body().charStream();
            JsonParser parser = new JsonParser();
            // Gson's getAsJsonObject throws IllegalStateException when the root is not a JSON
            // object, which the catch below turns into AuthException.
            JsonObject rootJson = parser.parse(reader).getAsJsonObject();
            JsonElement jsonElement = rootJson.get(NAME_SERVICE_TOKEN);

            if (jsonElement == null) {
                Stump.d("It's a bot! " + rootJson.toString());
                throw new CaptchaException("Failed to answer captcha.");
            }

            String serviceToken = jsonElement.getAsString();
            Stump.d("ServiceToken received");
            return new ServiceTokenHolder(serviceToken);
        } catch (ClassCastException | IllegalStateException e) {
            throw new AuthException("Unable to parse serviceToken response.", e);
        } finally {
            // Runs on success and on every exception. The reader is still null if fetching the
            // body threw before it was assigned.
            StreamUtil.closeQuietly(reader);
        }
    }
}

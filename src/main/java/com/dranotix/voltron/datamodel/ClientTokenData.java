package com.dranotix.voltron.datamodel;

/**
 * Payment client token issued by the fan wallet service.
 */
public abstract class ClientTokenData {

    public abstract String clientToken();

    public static Builder builder() {
        return new $AutoValue_ClientTokenData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder clientToken(String clientToken);

        public abstract ClientTokenData build();
    }
}

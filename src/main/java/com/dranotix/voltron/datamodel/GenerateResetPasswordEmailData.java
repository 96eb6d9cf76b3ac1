package com.dranotix.voltron.datamodel;

/**
 * Result of asking Identity to e-mail a password reset link.
 */
public abstract class GenerateResetPasswordEmailData {

    public abstract boolean successful();

    public static Builder builder() {
        return new $AutoValue_GenerateResetPasswordEmailData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder successful(boolean successful);

        public abstract GenerateResetPasswordEmailData build();
    }
}

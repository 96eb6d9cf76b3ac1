// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing;

import com.google.firebase.appindexing.builders.IndexableBuilder;

/** A piece of app content for the on-device index; built with {@link Builder}. */
public interface Indexable {

    /** Builds an indexable of a schema.org type ("Thing" when none is given). */
    final class Builder extends IndexableBuilder<Builder> {
        public Builder() {
            this("Thing");
        }

        public Builder(String type) {
            super(type);
        }
    }

    /** How the index should treat an indexable. */
    final class Metadata {
        private Metadata() {
        }

        public static final class Builder {
            private boolean worksOffline;

            public Builder() {
            }

            /** Whether the content can be used without a connection. */
            public Builder setWorksOffline(boolean worksOffline) {
                this.worksOffline = worksOffline;
                return this;
            }

            /** Read by the indexable builder when the metadata is set. */
            public boolean worksOffline() {
                return worksOffline;
            }
        }
    }
}

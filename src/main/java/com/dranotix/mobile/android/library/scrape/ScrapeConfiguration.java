/*
 * Contract each artist source implements: staleness check, artist scan, context release.
 */
package com.dranotix.mobile.android.library.scrape;

import java.util.List;

public interface ScrapeConfiguration {
    public boolean isMediaOutDated();

    public List<String> scanArtists();

    public void clean();
}

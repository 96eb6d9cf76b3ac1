package com.dranotix.mobile.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What MainActivity and the web views do to a deep link before dispatching it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinkUtilTest {

    @Test
    public void deepLinkQueryKeysAreNormalizedAndParametersForwarded() {
        Uri raw = Uri.parse("ticketmaster:///event/1A005A?CAMEFROM=CFC_SMS&Utm%20Source=News%20Letter&tag=a&tag=b");
        Uri normalized = DeepLinkUtil.normalizeDeepLinkQueryParameters(raw);
        assertEquals("ticketmaster", normalized.getScheme());
        assertEquals("/event/1A005A", normalized.getPath());
        // keys: decoded, spaces removed, lower case; values untouched; a repeated key keeps its first value
        assertEquals("CFC_SMS", normalized.getQueryParameter("camefrom"));
        assertEquals("News Letter", normalized.getQueryParameter("utmsource"));
        assertEquals(java.util.Collections.singletonList("a"), normalized.getQueryParameters("tag"));
        assertEquals(3, normalized.getQueryParameterNames().size());
        Uri noQuery = Uri.parse("https://www.dranotix.com/event/1A005A");
        assertSame(noQuery, DeepLinkUtil.normalizeDeepLinkQueryParameters(noQuery));

        // the web views get the link's query as extra parameters
        assertEquals("&a=1&b=2", DeepLinkUtil.getDeepLinkParameters("https://www.dranotix.com/artist/9?a=1&b=2"));
        assertEquals("", DeepLinkUtil.getDeepLinkParameters("https://www.dranotix.com/artist/9"));
        assertEquals("", DeepLinkUtil.getDeepLinkParameters(null));

        // only the production hosts (or none) count as production
        assertTrue(DeepLinkUtil.isInProdEnvironment("www1.ticketmaster.ca"));
        assertTrue(DeepLinkUtil.isInProdEnvironment(null));
        assertFalse(DeepLinkUtil.isInProdEnvironment("www.qa-site.example"));
        assertFalse(DeepLinkUtil.isInProdEnvironment("WWW.DRANOTIX.COM"));
    }
}

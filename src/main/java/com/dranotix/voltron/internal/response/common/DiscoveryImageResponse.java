/*
 * Describes one image by pixel width and height, a ratio label, a url and a fallback flag.
 */
package com.dranotix.voltron.internal.response.common;

public class DiscoveryImageResponse {

    public int width;
    public int height;
    public boolean fallback;
    public String ratio;
    public String url;
}

/*
 * Gson model of one image with its type, location, width, height and rank.
 */
package com.dranotix.voltron.internal.response;

public class ImageResponse {
    public String type;
    public String location;
    public int width;
    public int height;
    public int rank;
}

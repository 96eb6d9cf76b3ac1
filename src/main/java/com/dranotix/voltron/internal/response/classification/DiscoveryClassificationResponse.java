package com.dranotix.voltron.internal.response.classification;

/**
 * One entry of the "classifications" of a Discovery event or attraction.
 */
public class DiscoveryClassificationResponse {
    public boolean primary;
    public SegmentResponse segment;
    public GenreResponse genre;
    public GenreResponse subGenre;
    public TypeResponse type;
    public TypeResponse subType;
}

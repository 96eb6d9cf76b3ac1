/*
 * Builds Venue objects by walking Jackson tokens one at a time. parseVenues loops over a JSON
 * array and calls parseVenue for each element until END_ARRAY. parseVenue walks one object field
 * by field: it reads the field name, advances to the value, then copies the value into the Venue
 * or skips it with skipChildren. The location, address, country and region objects are read with
 * their own nested loops. The placeholder URL given to either method is passed to the Venue
 * constructor.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Venue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VenueParserHelper {

    /**
     * Passes a null placeholder URL, whereas the single-venue overload below passes an empty
     * string.
     */
    static List<Venue> parseVenues(JsonParser jsonParser) throws IOException, ParseException {
        return parseVenues(jsonParser, null);
    }

    static List<Venue> parseVenues(JsonParser jsonParser, String imagePlaceholderUrl) throws IOException, ParseException {
        List<Venue> venues = new ArrayList<Venue>();
        // This nextToken call moves onto each element's START_OBJECT, so the caller must leave the
        // parser on the array's START_ARRAY. parseVenue then consumes that element up to its
        // END_OBJECT, and the next call here finds either another START_OBJECT or the closing
        // END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            venues.add(parseVenue(jsonParser, imagePlaceholderUrl));
        }
        return venues;
    }

    public static Venue parseVenue(JsonParser jsonParser) throws ParseException, IOException {
        return parseVenue(jsonParser, "");
    }

    /**
     * The parser must sit on the object's START_OBJECT, because the first nextToken in the loop is
     * expected to land on a field name.
     */
    public static Venue parseVenue(JsonParser jsonParser, String imagePlaceholderUrl) throws ParseException, IOException {
        Venue venue = new Venue(imagePlaceholderUrl);

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if ("id".equals(fieldName)) {

                venue.setId(jsonParser.getText());

            } else if ("name".equals(fieldName)) {

                // Both name and venue_name write the same property, so whichever appears later in
                // the object wins.
                venue.setVenueName(jsonParser.getText());

            } else if ("venue_name".equals(fieldName)) {

                venue.setVenueName(jsonParser.getText());

            } else if ("street".equals(fieldName)) {

                venue.setStreet(jsonParser.getText());

            }
            else if ("location".equals(fieldName)) {

                // The location value is an object, so the parser is now on its START_OBJECT, and
                // this loop consumes its fields up to the matching END_OBJECT.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    String addressFieldName = jsonParser.getCurrentName();
                    jsonParser.nextToken();

                    if ("address".equals(addressFieldName)) {

                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                            String countryFieldName = jsonParser.getCurrentName();
                            jsonParser.nextToken();

                            if ("country".equals(countryFieldName)) {

                                // Only the country's abbrev is kept. A new Country is created for
                                // each abbrev seen, so a repeated abbrev replaces the earlier one.
                                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                                    String abbrevFieldName = jsonParser.getCurrentName();
                                    jsonParser.nextToken();

                                    if ("abbrev".equals(abbrevFieldName)) {

                                        Country country = new Country();
                                        country.setAbbrev(jsonParser.getText());
                                        venue.setCountry(country);
                                    }
                                }
                            }
                            else if ("region".equals(countryFieldName)) {

                                // The region abbrev shares setRegion with the top-level state
                                // field, so whichever of the two is read last decides the region.
                                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                                    String abbrevFieldName = jsonParser.getCurrentName();
                                    jsonParser.nextToken();

                                    if ("abbrev".equals(abbrevFieldName)) {

                                        venue.setRegion(jsonParser.getText());
                                    }
                                }
                            }
                            else if ("city".equals(countryFieldName)) {

                                venue.setCity(jsonParser.getText());
                            }
                            else {
                                // For an object or array value this skips to its closing token so
                                // the loop stays in step; for a scalar value skipChildren does
                                // nothing.
                                jsonParser.skipChildren();
                            }
                        }
                    }
                    else if ("latitude".equals(addressFieldName)){

                        // getDoubleValue needs a numeric token; for a non-numeric value Jackson
                        // throws, and the error leaves through the IOException clause.
                        venue.setLatitude(jsonParser.getDoubleValue());
                    }
                    else if ("longitude".equals(addressFieldName)){

                        venue.setLongitude(jsonParser.getDoubleValue());
                    }
                    else if ("time_zone".equals(addressFieldName)){

                        venue.setTimeZone(jsonParser.getText());
                    }
                    else {
                        jsonParser.skipChildren();
                    }
                }
            }
            else if ("state".equals(fieldName)) {

                // Writes the same region as location.address.region.abbrev.
                venue.setRegion(jsonParser.getText());

            }
            else if ("zip".equals(fieldName)) {

                venue.setPostCode(jsonParser.getText());

            }
            else if ("lat".equals(fieldName)) {

                venue.setLatitude(jsonParser.getDoubleValue());

            }
            else if ("long".equals(fieldName)){

                venue.setLongitude(jsonParser.getDoubleValue());

            }
            else if ("images".equals(fieldName)) {

                // images is an array of objects; each pass of the outer loop consumes one image
                // object up to its END_OBJECT.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Reset for every image, so a type or location never carries over from the
                    // previous image.
                    boolean isSeatChartImage = false;
                    String imageUrl = "";
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        // Fields may come in any order, so the type and location are collected first

                        String imageDetailsFieldName = jsonParser.getCurrentName();
                        jsonParser.nextToken();

                        if ("type".equals(imageDetailsFieldName)){
                            String type = jsonParser.getText();
                            if ("seatingchart".equals(type)){
                                isSeatChartImage = true;
                            }
                        }
                        else if ("location".equals(imageDetailsFieldName)){
                            imageUrl = jsonParser.getText();
                        }
                    }

                    // Only seatingchart images are recorded. If several occur, the last one wins;
                    // a seatingchart image with no location sets an empty URL.
                    if (isSeatChartImage){
                        venue.setSeatingChartURL(imageUrl);
                    }
                }
            }
            else {
                // Ignore any other fields
                jsonParser.skipChildren();
            }
        }
        return venue;
    }
}

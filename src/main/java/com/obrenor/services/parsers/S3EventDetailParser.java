/*
 * Builds an Event from one event-detail JSON object by reading top-level fields directly and
 * handing nested sections to private helpers that write into the same Event. parse is the only
 * entry point, and its steps run in a fixed order: the image URL conversion reads the categories
 * set just before it, and DateParserHelper fills the event dates before venue, artists, notes,
 * statuses, presales and sale dates are added. Most sections are read with opt* lookups and may be
 * absent, but a JSONException from any get* call, in parse or a helper, becomes a ParseException
 * that stops the whole event.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.DynamicCell;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Presale;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3EventDetailParser extends DefaultJSONParser<Event> {
    private static final Logger LOGGER = LoggerFactory.getLogger(S3EventDetailParser.class);
    
    /**
     * Fields absent from the JSON keep org.json's opt defaults: an empty string for text, 0 for
     * numbers and false for flags, so a missing 'setlists' gives a set-list count of 0.
     */
    @Override
    protected Event parse(final JSONObject jsonObject) throws ParseException {
        final Event event = new Event();
        try {
            event.setTapId(jsonObject.optString("id"));
            // Set the Title and ShortTitle to be the same thing
            final String title = jsonObject.optString("name");
            event.setTitle(title);
            event.setShortTitle(title);

            event.setSetListCount(jsonObject.optInt("setlists"));

            // The image URL stays null when there is no event_image object, and is an empty string
            // when the object has no location.
            final JSONObject eventImageJsonObject = jsonObject.optJSONObject("event_image");
            final String imageURL = eventImageJsonObject != null ? eventImageJsonObject.optString("location") : null;
            event.setImageURL(imageURL);

            // Categories are set only when the array exists; without it the event keeps whatever
            // categories it already had, and those are what the image conversion below receives.
            final JSONArray categoryArray = jsonObject.optJSONArray("categories");
            if (categoryArray != null) {
                LOGGER.debug("Category:" + categoryArray.length());
                final List<Category> catlist = new ArrayList<Category>();
                for (int count = 0; count < categoryArray.length(); count++) {
                    final Category cat = new Category();
                    // getJSONObject throws for an entry that is not an object, which aborts the
                    // whole parse.
                    final JSONObject catObject = categoryArray.getJSONObject(count);
                    cat.setParentId(catObject.optInt("id"));

                    final JSONArray subCategoryArray = catObject.optJSONArray("subcategories");
                    if (subCategoryArray != null) {
                        LOGGER.debug("subCategoryArray.length():" + subCategoryArray.length());
                        // Each subcategory overwrites the label and id on the same Category, so
                        // for subcategories with ids 5 then 9 the Category ends with id 9 and the
                        // second name; the parent id always comes from the outer entry.
                        for (int subCatCount = 0; subCatCount < subCategoryArray.length(); subCatCount++) {
                            final JSONObject subCategoryObj = subCategoryArray.getJSONObject(subCatCount);
                            final int id = subCategoryObj.optInt("id");
                            cat.setLabel(subCategoryObj.optString("name"));
                            cat.setId(id);

                        }
                    } else {
                        LOGGER.debug("subCategoryArray null:");
                    }
                    // A category is added even when it has no subcategories, carrying only its
                    // parent id.
                    catlist.add(cat);
                }
                event.setCategories(catlist);
            }
            
            // Must follow the category loop: the conversion takes the raw event_image location
            // together with the categories just parsed, and its result replaces the raw URL.
            event.setImageURL(CategoryImageHelper.getConvertedImageURL(event.getImageURL(), event.getCategories()));

            // DateParserHelper writes the event date fields straight into the event and may
            // receive null here, since the 'eventdate' lookup is optional.
            DateParserHelper.parseEventDate(jsonObject.optJSONObject("eventdate"), event);

            event.setVenue(parseVenue(jsonObject.optJSONObject("venue")));
            event.setArtists(parseArtists(jsonObject.optJSONArray("artists")));
            parseNotes(jsonObject.optJSONArray("notes"), event);
            parseStatuses(jsonObject.optJSONArray("statuses"), event);
            parsePreSales(jsonObject.optJSONArray("presales"), event);
            parseOnSaleDates(jsonObject, event);

            // optBoolean yields false when 'shell' is absent, so only a flag explicitly set to
            // true marks a shell event.
            final Boolean isShellEvent = jsonObject.optBoolean("shell");
            event.setShellEvent(isShellEvent != null && isShellEvent);

            // The shell URL is read only for shell events; other events leave it untouched.
            if (event.isShellEvent()) {
                event.setShellURL(jsonObject.optString("url"));
            }

            final JSONArray partnersArray = jsonObject.optJSONArray("partners");
            // Only the first partner's phone is used; an empty or missing array leaves the phone
            // unset.
            if (partnersArray != null && partnersArray.length() != 0) {
                event.setPartnerPhone(partnersArray.getJSONObject(0).optString("phone"));

            }

            final Boolean isGreyText = jsonObject.optBoolean("grey_text");
            event.setGreyText(isGreyText != null && isGreyText);

            final JSONArray iAS = jsonObject.optJSONArray("ias");
            // Any entry equal to the barcode marker sets the flag; the loop never clears it, so
            // duplicates or other entries after it change nothing.
            if (iAS != null && iAS.length() > 0) {
                for (int iasCount = 0; iasCount < iAS.length(); iasCount++) {
                    if (iAS.optString(iasCount).equals("ticketfast_md_barcode")) {
                        event.setSupportsMDBarcodes(true);
                    }
                }

            }

            // Sets the barcode format only when a 'barcode' object exists.
            parseBarcodeFormats(jsonObject, event);
            JSONArray dynamicCellsJSONArray = jsonObject.optJSONArray("dynamic_cells");
            // Each element of the array becomes one dynamic cell appended to the event; an empty
            // or missing array adds none.
            if ((dynamicCellsJSONArray != null) && (dynamicCellsJSONArray.length() > 0)) {
                parseDynamicCells(dynamicCellsJSONArray, event);
            }

        } catch (final JSONException e) {
            // The message is prefixed with the simple class name, for example
            // "S3EventDetailParser.parse(JSONObject) " followed by the JSON error text.
            throw new ParseException(this.getClass()
                                             .getSimpleName()
                                     + ".parse(JSONObject) " + e.getMessage());
        }
        return event;
    }

    

    /**
     * Returns null for a missing venue object, otherwise a Venue whose id is the numeric 'id' as a
     * string, so a missing id becomes "0" through optInt's default.
     */
    private Venue parseVenue(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        final Venue venue = new Venue();

        Integer id = jsonObject.optInt("id");
        if (id != null) {
            venue.setId(Integer.toString(id));
        }
        venue.setVenueName(jsonObject.optString("name"));

        JSONObject locationObject = jsonObject.optJSONObject("location");
        if (locationObject != null) {
            // Time zone, city, region and country are filled only inside this branch, so a venue
            // without a location object gets none of them.
            String timeZone = locationObject.optString("time_zone");
            if (timeZone != null) {
                venue.setTimeZone(timeZone);
            }
            JSONObject addressObject = jsonObject.optJSONObject("address");
            if (addressObject != null) {
                venue.setCity(addressObject.optString("city"));
                JSONObject regionObject = addressObject.optJSONObject("region");
                if (regionObject != null) {
                    venue.setRegion(regionObject.optString("abbrev"));
                }
                // The country carries only its abbreviation.
                JSONObject countryObject = addressObject.optJSONObject("country");
                if (countryObject != null) {
                    Country country = new Country();
                    country.setAbbrev(countryObject.optString("abbrev"));
                    venue.setCountry(country);
                }
            }
        }
        // Only the first market's id and the first image's location are kept; later entries are
        // ignored.
        final JSONArray marketArray = jsonObject.optJSONArray("markets");
        if (marketArray != null && marketArray.length() > 0) {
            final JSONObject market = marketArray.getJSONObject(0);
            venue.setMarketId(market.optString("id"));
        }
        final JSONArray imagesArray = jsonObject.optJSONArray("images");
        if (imagesArray != null && imagesArray.length() > 0) {
            JSONObject imagesArrayObject = imagesArray.getJSONObject(0);
            venue.setImageURL(imagesArrayObject.optString("location"));
        }

        return venue;
    }

    /**
     * Returns an immutable empty list for a missing array, so the caller never receives null;
     * otherwise one Artist per element, in array order.
     */
    private List<Artist> parseArtists(final JSONArray artistArray) throws JSONException {
        if (artistArray == null) {
            return Collections.emptyList();
        }
        final List<Artist> artists = new ArrayList<Artist>();
        for (int i = 0; i < artistArray.length(); i++) {
            final JSONObject object = artistArray.getJSONObject(i);
            final Artist artist = new Artist();

            // optInt returns 0 for a missing id, so the tap id becomes "0" rather than staying
            // unset.
            final Integer id = object.optInt("id");
            if (id != null) {
                artist.setTapId(Integer.toString(id));
            }
            artist.setMusicBrainzId(object.optString("mbid"));
            artist.setRank(object.optInt("rank"));
            artist.setArtistName(object.optString("name"));

            final JSONArray imagesArray = object.optJSONArray("images");
            if (imagesArray != null && imagesArray.length() > 0) {
                // Only the first image of type ARTIST_PAGE is used, and the break after it ends
                // the scan. An artist without such an image gets no image URL and no categories,
                // because categories are parsed only inside this branch.
                for (int j = 0; j < imagesArray.length(); j++) {

                    final JSONObject image = imagesArray.getJSONObject(j);
                    final String type = image.optString("type");
                    if (type != null && "ARTIST_PAGE".equals(type)) {
                        final String imageURL = image.optString("location");
                        artist.setImageUrl(imageURL);

                        final JSONArray categoryArray = object.optJSONArray("categories");
                        if (categoryArray != null) {
                            final List<Category> catlist = new ArrayList<Category>();
                            for (int count = 0; count < categoryArray.length(); count++) {
                                final Category cat = new Category();
                                final JSONObject catObject = categoryArray.getJSONObject(count);
                                cat.setParentId(catObject.optInt("id"));

                                final JSONArray subCategoryArray = catObject.optJSONArray("subcategories");
                                if (subCategoryArray != null) {
                                    // As in parse, later subcategories overwrite earlier ones on
                                    // the same Category.
                                    for (int subCatCount = 0; subCatCount < subCategoryArray.length(); subCatCount++) {
                                        final JSONObject subCategoryObj = subCategoryArray.getJSONObject(subCatCount);
                                        final int subCatId = subCategoryObj.optInt("id");
                                        cat.setLabel(subCategoryObj.optString("name"));
                                        cat.setId(subCatId);

                                    }
                                }

                                catlist.add(cat);
                            }
                            artist.setCategories(catlist);
                        }
                        
                        // The conversion needs the categories set just above; if the artist has no
                        // categories array, it receives whatever categories the artist already
                        // holds.
                        String convertedImageURL = CategoryImageHelper.getConvertedImageURL(artist.getImageUrl(), artist.getCategories());
                        artist.setImageUrl(convertedImageURL);
                        break;
                    }
                }
            }
            artists.add(artist);
        }
        return artists;
    }

    /**
     * Builds HTML text for each note and routes it by type to one of three event fields; unknown
     * types are dropped, and a later note of the same type overwrites an earlier one. For example,
     * text "a\nb" with link_url "u" and an empty link_text gives "a<br/>b<br/><a
     * href="u">u</a><br/>".
     */
    private void parseNotes(final JSONArray notesArray, final Event event) throws JSONException {
        if (notesArray == null) {
            return;
        }
        for (int i = 0; i < notesArray.length(); i++) {
            final JSONObject note = notesArray.getJSONObject(i);
            final String type = note.optString("type");
            String text = note.optString("text");
            final String linkText = note.optString("link_text");
            final String linkUrl = note.optString("link_url");
            if (!TmUtil.isEmpty(text)) {
                // Both \n and \r\n line endings become <br/>, so the stored note is a single HTML
                // line.
                text = text.replaceAll("\r?\n", "<br/>");
            }
            // optString returns an empty string for missing text, so the builder starts empty
            // rather than failing.
            final StringBuilder textBuilder = new StringBuilder(text);
            if (!TmUtil.isEmpty(linkUrl)) {
                textBuilder.append("<br/><a href=\"");
                textBuilder.append(linkUrl);
                textBuilder.append("\">");
                // if link text is empty, we use linkURL as a fallback
                textBuilder.append(TmUtil.isEmpty(linkText) ? linkUrl : linkText);
                textBuilder.append("</a><br/>");
            }
            if ("webinfo".equals(type)) {
                event.setWebInfoNote(textBuilder.toString());
            } else if ("ticketlimittext".equals(type)) {
                event.setTicketLimitNote(textBuilder.toString());
            } else if ("eventgeneralinfo".equals(type)) {
                event.setGeneralInfoNote(textBuilder.toString());
            }
        }
    }

    /**
     * Stores the epoch-millisecond time for each recognised status; both spellings 'cancelled' and
     * 'canceled' set the canceled time, and if a type repeats, the last entry with a date wins.
     * Entries with an empty value, or of unknown type, leave the event unchanged.
     */
    private void parseStatuses(final JSONArray statusesArray, final Event event) throws JSONException,
            ParseException {
        if (statusesArray == null) {
            return;
        }
        for (int i = 0; i < statusesArray.length(); i++) {
            final JSONObject status = statusesArray.getJSONObject(i);
            final String type = status.optString("type");
            if ("rescheduled".equals(type)) {
                final Date date = getStatusesDate(status);
                if (date != null) {
                    event.setRescheduledFrom(date.getTime());
                }
            } else if ("cancelled".equals(type) || "canceled".equals(type)) {
                final Date date = getStatusesDate(status);
                if (date != null) {
                    event.setCanceledOn(date.getTime());
                }
            } else if ("postponed".equals(type)) {
                final Date date = getStatusesDate(status);
                if (date != null) {
                    event.setPostponedFrom(date.getTime());
                }
            }
        }
    }

    /**
     * Returns null for an empty value instead of calling the date parser; a ParseException from
     * DateParserHelper passes straight out of parse, which only catches JSONException.
     */
    private Date getStatusesDate(final JSONObject status) throws ParseException {
        final String value = status.optString("value");
        if (!TmUtil.isEmpty(value)) {
            return DateParserHelper.parseDate(value);
        }
        return null;
    }

    private void parseBarcodeFormats(JSONObject jsonObject, Event event) throws JSONException, ParseException {
        final JSONObject barcodeJSONObject = jsonObject.optJSONObject("barcode");
        if (barcodeJSONObject != null) {
            String barcodeFormatString = barcodeJSONObject.optString("format");
            if (barcodeFormatString != null) {
                event.setBarcodeFormat(barcodeFormatString);
            }

        }

    }

    /**
     * Always sets an on-sale range; each end falls back to DateRange.UNDEFINED when its object is
     * missing, yields no date, or gives a negative time. For example, an 'onsale' dated before
     * 1970 has a negative getTime() and becomes UNDEFINED, and an absent 'offsale' also gives
     * UNDEFINED.
     */
    private void parseOnSaleDates(final JSONObject jsonObject, final Event event) throws JSONException,
            ParseException {

        Long onTime = null;
        final JSONObject onSaleJSONObject = jsonObject.optJSONObject("onsale");
        if (onSaleJSONObject != null) {
            final Date onSaleDate = DateParserHelper.parseDate(onSaleJSONObject);
            if (onSaleDate != null) {
                onTime = onSaleDate.getTime();
            }
            if (onTime == null || onTime < 0L) {
                onTime = DateRange.UNDEFINED;
            }
        } else {
            onTime = DateRange.UNDEFINED;
        }
        Long offTime = null;
        final JSONObject offSaleJSONObject = jsonObject.optJSONObject("offsale");
        if (offSaleJSONObject != null) {
            final Date offSaleDate = DateParserHelper.parseDate(offSaleJSONObject);
            if (offSaleDate != null) {
                offTime = offSaleDate.getTime();
            }
            if (offTime == null || offTime < 0L) {
                offTime = DateRange.UNDEFINED;
            }
        } else {
            offTime = DateRange.UNDEFINED;
        }

        event.setOnSaleRange(new DateRange(onTime, offTime));
    }

    /**
     * The list is created lazily, so an empty array, like a missing one, leaves the event's
     * presales untouched; otherwise there is one Presale per entry, in array order. Each 'value'
     * string goes through DateParserHelper.parseDateRange, and a ParseException from it
     * propagates.
     */
    private void parsePreSales(final JSONArray preSaleJSONArray, final Event event) throws JSONException,
            ParseException {
        if (preSaleJSONArray == null) {
            return;
        }
        List<Presale> preSales = null;
        for (int i = 0; i < preSaleJSONArray.length(); i++) {
            final JSONObject preSaleJSONObject = preSaleJSONArray.getJSONObject(i);
            final Presale preSale = new Presale();
            final String label = preSaleJSONObject.optString("label");
            if (label != null) {
                preSale.setLabel(label);
            }
            final String value = preSaleJSONObject.optString("value");
            if (value != null) {
                preSale.setDate(DateParserHelper.parseDateRange(value));
            }

            if (preSales == null) {
                preSales = new ArrayList<Presale>();
            }
            preSales.add(preSale);
        }
        if (preSales != null) {
            event.setPresales(preSales);
        }

    }

    /**
     * Builds one DynamicCell per entry with defaults of index 0 and an empty label and url, copies
     * any link_params into a String array of the same length and order, and appends the cell to
     * the event. The guard returns early for an empty array, which parse also checks before
     * calling.
     */
    private void parseDynamicCells(JSONArray dynamicCellsJSONArray, Event event) throws JSONException, ParseException {

        if ((dynamicCellsJSONArray != null) && (dynamicCellsJSONArray.length() >= 1)) {
            LOGGER.debug("parseDynamicCells");
        } else {
            return;
        }
        for (int i = 0; i < dynamicCellsJSONArray.length(); i++) {
            JSONObject dynamicCellJSONObject = dynamicCellsJSONArray.getJSONObject(i);

            int index = dynamicCellJSONObject.optInt("index", 0);
            LOGGER.debug("parseDynamicCells index=" + index);

            String label = dynamicCellJSONObject.optString("label", "");
            LOGGER.debug("parseDynamicCells label=" + label);

            String url = dynamicCellJSONObject.optString("url", "");
            LOGGER.debug("parseDynamicCells url=" + url);

            DynamicCell dynamicCell = new DynamicCell(index, label, url);
            LOGGER.debug("parseDynamicCells dynamicCell=" + dynamicCell);

            JSONArray parametersJSONArray = dynamicCellJSONObject.optJSONArray("link_params");
            if ((parametersJSONArray != null) && (parametersJSONArray.length() > 0)) {
                LOGGER.debug("parseDynamicCells parametersJSONArray is not empty");
                String[] linkParameters = new String[parametersJSONArray.length()];
                LOGGER.debug("parseDynamicCells linkParameters has " + linkParameters.length + " elements.");
                // Parameters keep their array order, so ["a","b"] becomes linkParameters[0]="a"
                // and linkParameters[1]="b".
                for (int j = 0; j < parametersJSONArray.length(); j++) {
                    LOGGER.debug("parseDynamicCells reading parametersJSONArray position " + j);
                    linkParameters[j] = parametersJSONArray.getString(j);
                    LOGGER.debug("parseDynamicCells linkParameters[" + j + "]=" + linkParameters[j]);
                }
                dynamicCell.setLinkParameters(linkParameters);
                LOGGER.debug("parseDynamicCells linkParameters=" + linkParameters);

            }
            event.addDynamicCell(dynamicCell);

        }

    }

}

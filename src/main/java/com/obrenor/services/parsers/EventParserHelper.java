/*
 * Turns a streamed Jackson token sequence of event JSON into Event model objects. parseEventsList
 * walks an array and hands each object to parseEvent, which sends every field name either to a
 * reader in this class or to a sibling parser helper. Each reader starts on the opening token of
 * its value and must leave the parser on that value's closing token, so the caller's next
 * nextToken lands on the following field. Some values are held in locals until the object closes
 * and are then applied: the on/offsale range, the currency code set on every ticket and event
 * price, area descriptions copied onto tickets, and the image URL converted using the parsed
 * categories.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Area;
import com.obrenor.app.model.AreaGroup;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Presale;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPrice;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All methods are static and no state is kept between calls; everything for one event lives in
 * parseEvent's locals.
 */
public class EventParserHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventParserHelper.class.getSimpleName());
    /**
     * Code point of the Unicode replacement character U+FFFD, removed from general-info notes in
     * parseNotes.
     */
    public static final int REPLACEMENT_CHARACTER_INT = (int) '\uFFFD';

    /**
     * Private so the class is used only through its static methods.
     */
    private EventParserHelper() {
    }

    /**
     * Expects the parser on the array's START_ARRAY token and leaves it on the matching END_ARRAY;
     * an empty array ends the loop at once and returns an empty list.
     */
    public static List<Event> parseEventsList(JsonParser parser, String apiKey) throws ParseException, IOException {
        List<Event> eventList = new ArrayList<Event>();

        parser.nextToken();

        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {

            // parseEvent returns null for an object without a non-empty id, and that null is added
            // to the list as it is.
            Event event = EventParserHelper.parseEvent(parser, apiKey);
            // Moves from the event's END_OBJECT either to the next START_OBJECT or to the
            // END_ARRAY that ends the loop.
            parser.nextToken();
            eventList.add(event);
            // Stops when the input ends before END_ARRAY: the token is null then and getText
            // returns null. Without this check the loop would keep calling parseEvent on exhausted
            // input.
            if (parser.getCurrentToken() == null && parser.getText() == null) {
                break;
            }
        }
        return eventList;
    }

    /**
     * Expects the parser on the event's START_OBJECT and returns with it on the matching
     * END_OBJECT. Each pass reads a field name, advances to its value, and either lets a reader
     * consume that value or skips it.
     */
    public static Event parseEvent(JsonParser parser, String apiKey) throws ParseException, IOException {

        Event event = new Event(apiKey);
        // Both sale bounds stay UNDEFINED unless a parsable, non-negative onsale or offsale date
        // is read.
        long onsaleMillis = DateRange.UNDEFINED;
        long offsaleMillis = DateRange.UNDEFINED;
        // Kept after the loop so ticket areas can be given descriptions once both tickets and
        // area_groups are read, in whichever order they appear.
        Map<String, AreaGroup> areaGroups = null;
        // Applied to prices only after the loop, since currency_code may come after tickets or
        // prices in the object.
        String currencyCode = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String currentField = parser.getCurrentName();

            parser.nextToken();

            // Field value might be null, so it returns a text object with a null value.
            if (currentField == null && parser.getText() == null) {
                break;
            }
            // The id becomes the tap id; if it is missing or empty, the whole event is discarded
            // after the loop.
            if ("id".equals(currentField)) {
                event.setTapId(parser.getText());
            } else if ("event_list_name".equals(currentField)) {
                event.setShortTitle(parser.getText());
            } else if ("name".equals(currentField)) {
                event.setTitle(parser.getText());
            } else if ("artists".equals(currentField)) {
                event.setArtists(ArtistParser.parseArtists(parser));
            } else if ("fees".equals(currentField)) {
                event.setOrderProcessingFee(parseOrderProcessingFee(parser));
            } else if ("eventdate".equals(currentField)) {
                // eventdate may be an object, an array (ignored) or a scalar string. An unparsable
                // value is kept as raw text through setEventDateText instead of failing the whole
                // event.
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    try {
                        DateParserHelper.parseEventDate(parser, event);
                    } catch (ParseException e) {
                        String eventDateString = parser.getText();
                        event.setEventDateText(eventDateString);
                        LOGGER.debug("Problem parsing date for event:" + event.getId() + "/" + event.getTitle() + "/" + eventDateString);
                        parser.skipChildren();
                    }
                } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    parser.skipChildren();
                } else {
                    String eventDateString = parser.getText();
                    try {
                        DateParserHelper.parseEventDate(eventDateString, event);
                    } catch (ParseException e) {
                        event.setEventDateText(eventDateString);
                        LOGGER.debug("Problem parsing date for event:" + event.getId() + "/" + event.getTitle() + "/" + eventDateString);
                        parser.skipChildren();
                    }
                }

            } else if ("offsale".equals(currentField)) {
                // A null result, for example when the format is not datetime, leaves the previous
                // value in place. A negative time, meaning a date before 1970, is mapped back to
                // UNDEFINED.
                Date offSaleDate = parseOnOffSaleDate(parser);
                if (offSaleDate != null) {
                    offsaleMillis = offSaleDate.getTime();
                }

                if (offsaleMillis < 0) {
                    offsaleMillis = DateRange.UNDEFINED;
                }
            } else if ("onsale".equals(currentField)) {
                // Same rules as offsale: a null result keeps the previous value and a negative
                // time becomes UNDEFINED.
                Date onSaleDate = parseOnOffSaleDate(parser);
                if (onSaleDate != null) {
                    onsaleMillis = onSaleDate.getTime();
                }

                if (onsaleMillis < 0) {
                    onsaleMillis = DateRange.UNDEFINED;
                }
            } else if ("event_image".equals(currentField)) {
                // Object values go through ImageParserHelper, arrays are skipped, and scalars are
                // taken as the URL text itself.
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    event.setImageURL(ImageParserHelper.parseImage(parser));
                } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    parser.skipChildren();
                } else {
                    event.setImageURL(parser.getText());
                }
            } else if ("venue".equals(currentField)) {
                event.setVenue(VenueParserHelper.parseVenue(parser, apiKey));
            } else if ("venue_name".equals(currentField)) {
                // venue_name and venue_id fill the same Venue and create it when needed, so they
                // work in either order. A venue object read later replaces that Venue entirely.
                Venue venue = event.getVenue();
                if (venue == null) {
                    venue = new Venue();
                }
                venue.setVenueName(parser.getText());
                event.setVenue(venue);
            } else if ("venue_id".equals(currentField)) {
                Venue venue = event.getVenue();
                if (venue == null) {
                    venue = new Venue();
                }
                venue.setId(parser.getText());
                event.setVenue(venue);
            } else if ("location".equals(currentField)) {
                JacksonParserHelper.skipChild("location", parser);
            } else if ("offsale".equals(currentField)) {
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    try {
                        DateParserHelper.parseDateAsMillis(parser);
                    } catch (ParseException e) {
                        String offSaleDateText = parser.getText();
                        LOGGER.debug("Problem parsing offsale date for event:" + event.getId() + "/" + event.getTitle() + "/" + offSaleDateText);
                        parser.skipChildren();
                    }
                } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    parser.skipChildren();
                } else {
                    String offSaleDateText = parser.getText();
                    try {
                        Date offSaleDate = DateParserHelper.parseDate(offSaleDateText);
                        if (offSaleDate != null) {
                            offSaleDate.getTime();
                        }
                    } catch (ParseException e) {
                        LOGGER.debug("Problem parsing offsale date for event:" + event.getId() + "/" + event.getTitle() + "/" + offSaleDateText);
                        parser.skipChildren();
                    }
                }

            } else if ("statuses".equals(currentField)) {
                // Sets the rescheduled, cancelled or postponed time. A status value that fails to
                // parse throws ParseException out of parseEvent.
                EventParserHelper.parseStatuses(parser, event);
            } else if ("onsale".equals(currentField)) {
                JacksonParserHelper.skipChild("onsale", parser);
            } else if ("publication".equals(currentField)) {
                JacksonParserHelper.skipChild("publication", parser);
            } else if ("presales".equals(currentField)) {
                event.setPresales(parsePreSale(parser));
            } else if ("uri".equals(currentField)) {
                event.setImageURL(parser.getText());
            } else if ("partners".equals(currentField)) {
                // Any partners value marks the event as a shell event. Whichever of partners and
                // url comes last decides the shell URL.
                event.setShellEvent(true);
                event.setShellURL(EventParserHelper.parsePartnerToGetShellUrl(parser));// get 'redirect_url'
                parser.skipChildren();
            } else if ("url".equals(currentField)) {
                event.setShellURL(parser.getText());
            } else if ("prices".equals(currentField)) {
                event.setPrices(PriceParserHelper.parseTicketPrices(parser));
            }
            else if ("quantities".equals(currentField)) {
                // quantities is an object whose limit field becomes the ticket limit, or 0 when it
                // is absent.
                event.setTicketLimit(parseLimits(parser));
            } else if ("tickets".equals(currentField)) {
                event.setTickets(TicketParserHelper.parseTickets(parser));
            } else if ("area_groups".equals(currentField)) {
                // The areas of all groups are flattened into one map keyed by id. Because of
                // putAll, an area in a later group replaces an earlier one with the same id.
                areaGroups = AreaGroupsParserHelper.parseAreaGroups(parser);
                Map<String, Area> areaMap = new HashMap<String, Area>();
                for (AreaGroup areaGroup : areaGroups.values()) {
                    areaMap.putAll(areaGroup.getAreas());
                }
                event.setAreaMap(areaMap);
            } else if ("notes".equals(currentField)) {
                parseNotes(parser, event);
            } else if ("currency_code".equals(currentField)) {
                String value = parser.getText();
                // Empty values are ignored, so an earlier non-empty code is kept.
                if (!TmUtil.isEmpty(value)) {
                    currencyCode = value;
                }
            }
            else if ("grey_text".equals(currentField)) {
                // getBooleanValue needs a JSON true or false token; Jackson throws on any other
                // token type here.
                event.setGreyText(parser.getBooleanValue());
            } else if ("phone".equals(currentField)) {
                event.setPartnerPhone(parser.getText());
            } else if ("categories".equals(currentField)) {
                // Subcategories are preferred, and the parent list is used only when no
                // subcategory was read. The analytics fields take the first entry of each list.
                List<Category> subCategoryList = new ArrayList<Category>();
                ArrayList<Category> categoryList = new ArrayList<Category>();
                parseCategories(parser, subCategoryList, categoryList);
                addCategoryDataForAnalytics(event, categoryList, subCategoryList);
                if (!subCategoryList.isEmpty()) {
                    event.setCategories(subCategoryList);
                } else {
                    event.setCategories(categoryList);
                }

            } else if ("promoter".equals(currentField))
            {
                event.setPromoter(EventParserHelper.parsePromoter(parser));
            } else {
                // Unknown fields are skipped. skipChildren consumes a whole object or array and
                // does nothing on a scalar, which keeps the field loop in step.
                parser.skipChildren();
            }
        }

        // offsaleMillis will be UNDEFINED if not set in the parsing above
        event.setOnSaleRange(new DateRange(onsaleMillis, offsaleMillis));

        // An event without a non-empty id is discarded only here, after all its fields were
        // consumed, so the parser still ends on its END_OBJECT.
        if (TmUtil.isEmpty(event.getTapId())) {
            return null;
        }

        String shortTitle = event.getShortTitle();
        // A missing or empty event_list_name falls back to the full title.
        if (shortTitle == null || TmUtil.isEmpty(shortTitle)) {
            event.setShortTitle(event.getTitle());
        }

        // create descriptions for any seating areas
        List<Ticket> tickets = event.getTickets();
        // Descriptions are copied only when tickets and at least one area group were both read.
        if (tickets != null && areaGroups != null && areaGroups.size() > 0) {
            for (Ticket ticket : tickets) {
                setSeatingAreaDescriptions(ticket, areaGroups);
            }
        }
        LOGGER.debug("EventParserHelper,currencyCode:" + currencyCode);
        // set the currency code for all ticket prices
        if (tickets != null) {
            ListIterator<Ticket> ticketIterator = tickets.listIterator();
            while (ticketIterator.hasNext()) {
                Ticket ticket = ticketIterator.next();
                List<TicketPrice> prices = ticket.getPrices();
                // A ticket with no prices is given an empty list.
                if (TmUtil.isEmpty(prices)) {
                    prices = new ArrayList<TicketPrice>();
                }

                ListIterator<TicketPrice> priceListIterator = prices.listIterator();
                while (priceListIterator.hasNext()) {
                    TicketPrice price = priceListIterator.next();
                    // Every price gets the event's code, which is null if no non-empty
                    // currency_code was read.
                    price.setCurrency(currencyCode);
                    priceListIterator.set(price);
                }
                ticket.setPrices(prices);

                ticketIterator.set(ticket);
            }

            event.setTickets(tickets);
        }

        List<TicketPrice> prices = event.getPrices();
        if (!TmUtil.isEmpty(prices)) {
            ListIterator<TicketPrice> priceListIterator = prices.listIterator();
            while (priceListIterator.hasNext()) {
                TicketPrice price = priceListIterator.next();
                price.setCurrency(currencyCode);
                priceListIterator.set(price);
            }
            event.setPrices(prices);
        }
        // Runs last because categories can appear after event_image in the object, and the
        // conversion needs both.
        event.setImageURL(CategoryImageHelper.getConvertedImageURL(event.getImageURL(), event.getCategories()));
        return event;
    }


    /**
     * Expects the parser on the START_ARRAY of partner objects and stops on its END_ARRAY. The
     * last redirect_url found wins, and the result is null if there is none.
     */
    public static String parsePartnerToGetShellUrl(JsonParser parser) throws IOException, ParseException {
        String shell_url = null;
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String currentField = parser.getCurrentName();
                parser.nextToken();
                if ("redirect_url".equals(currentField)) {
                    shell_url = parser.getText();
                } else {
                    parser.skipChildren();
                }
            }
        }
        return shell_url;
    }

    /**
     * Copies the id and label of the first parent category and of the first subcategory to the
     * analytics fields; an empty list leaves its pair null. Example: parents with id 10 and
     * subcategories with ids 200 and 201 give major id "10" and minor id "200".
     */
    private static void addCategoryDataForAnalytics(Event event, List<Category> categoryList, List<Category> subCategoryList) {
        String categoryId = null, categoryName = null;
        String subCategoryId = null, subCategoryName = null;

        if (!TmUtil.isEmpty(categoryList)) {
            categoryId = String.valueOf(categoryList.get(0).getId());
            categoryName = categoryList.get(0).getLabel();
        }

        if (!TmUtil.isEmpty(subCategoryList)) {
            subCategoryId = String.valueOf(subCategoryList.get(0).getId());
            subCategoryName = subCategoryList.get(0).getLabel();
        }

        event.setMajorCategoryIdForAnalytics(categoryId);
        event.setMajorCategoryNameForAnalytics(categoryName);
        event.setMinorCategoryIdForAnalytics(subCategoryId);
        event.setMinorCategoryNameForAnalytics(subCategoryName);
    }

    /**
     * Reads id as an int and name as text from the promoter object and skips other fields; absent
     * fields stay unset.
     */
    private static Promoter parsePromoter(JsonParser parser) throws IOException {
        Promoter promoter = new Promoter();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentField = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(currentField)) {
                promoter.setId(parser.getIntValue());
            } else if ("name".equals(currentField)) {
                promoter.setName(parser.getText());
            } else {
                parser.skipChildren();
            }
        }
        return promoter;
    }

    /**
     * Each array element becomes one Presale. Its value text is parsed as a date range, and a
     * ParseException from that text is not caught here. The format field is read but has no
     * effect.
     */
    private static List<Presale> parsePreSale(JsonParser parser) throws IOException, ParseException {
        List<Presale> preSaleDetailList = new ArrayList<Presale>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            Presale preSale = new Presale();

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String currentField = parser.getCurrentName();
                parser.nextToken();

                if ("value".equals(currentField)) {
                    DateRange eventDateRange = DateParserHelper.parseDateRange(parser.getText());
                    preSale.setDate(eventDateRange);
                } else if ("label".equals(currentField)) {
                    preSale.setLabel(parser.getText());
                } else if ("format".equals(currentField)) {
                    //Not implemented rightnow
                } else {
                    parser.skipChildren();
                }
            }
            if (preSaleDetailList == null) {
                preSaleDetailList = new ArrayList<Presale>();
            }
            preSaleDetailList.add(preSale);
        }
        return preSaleDetailList;
    }

    /**
     * Each status object is read in full before acting, so type and value may appear in either
     * order. Only statuses with a parsed date are applied, both spellings of cancelled are treated
     * alike, and a later status of the same type overwrites an earlier one.
     */
    private static void parseStatuses(JsonParser parser, Event event) throws ParseException, IOException {

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            String statusType = null;
            Date rescheduleDate = null;

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                parser.nextToken();

                if ("type".equals(fieldName)) {
                    statusType = parser.getText();
                } else if ("value".equals(fieldName)) {
                    String statusText = parser.getText();
                    if (!TmUtil.isEmpty(statusText)) {
                        rescheduleDate = DateParserHelper.parseDate(statusText);
                    }
                } else {
                    parser.skipChildren();
                }
            }

            if ("rescheduled".equals(statusType) && rescheduleDate != null) {
                event.setRescheduledFrom(rescheduleDate.getTime());
            } else if (("cancelled".equals(statusType) || "canceled".equals(statusType)) && rescheduleDate != null) {
                event.setCanceledOn(rescheduleDate.getTime());
            } else if ("postponed".equals(statusType) && rescheduleDate != null) {
                event.setPostponedFrom(rescheduleDate.getTime());
            }
        }
    }

    /**
     * Builds one HTML string per note object and stores it by type. Types other than webinfo,
     * ticketlimittext and eventgeneralinfo are dropped, and a later note of a type replaces an
     * earlier one.
     */
    private static void parseNotes(JsonParser parser, Event event) throws IOException {

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            String noteType = null, noteText = "", linkText = null, linkUrl = null;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                parser.nextToken();

                if ("type".equals(fieldName)) {
                    noteType = parser.getText();
                } else if ("text".equals(fieldName)) {
                    noteText = parser.getText();
                    if (!TmUtil.isEmpty(noteText)) {
                        // notes from the API may have newlines, which doesn't work in HTML;
                        // replace them with <br>
                        noteText = noteText.replaceAll("\r?\n", "<br/>");
                    }
                } else if ("link_text".equals(fieldName)) {
                    linkText = parser.getText();
                } else if ("link_url".equals(fieldName)) {
                    linkUrl = parser.getText();
                } else {
                    parser.skipChildren();
                }
            }

            // When link_url is present, this appends a line break, an anchor to that URL, and
            // another line break. The anchor's text is link_text, or the URL itself when link_text
            // is empty.
            StringBuilder noteBuilder = new StringBuilder(noteText);
            if (!TmUtil.isEmpty(linkUrl)) {
                noteBuilder.append("<br/><a href=\"");
                noteBuilder.append(linkUrl);
                noteBuilder.append("\">");
                if (TmUtil.isEmpty(linkText)) {
                    noteBuilder.append(linkUrl);
                } else {
                    noteBuilder.append(linkText);
                }
                noteBuilder.append("</a>");
                noteBuilder.append("<br/>");
            }

            if ("webinfo".equals(noteType)) {
                event.setWebInfoNote(noteBuilder.toString());
            } else if ("ticketlimittext".equals(noteType)) {
                event.setTicketLimitNote(noteBuilder.toString());
            } else if ("eventgeneralinfo".equals(noteType)) {
                String noteBuilderStr = noteBuilder.toString();
                // strip Unicode replacement characters left by badly encoded data
                if(!TmUtil.isEmpty(noteBuilderStr)){
                    noteBuilderStr = noteBuilderStr.replaceAll(Character.toString ((char) REPLACEMENT_CHARACTER_INT), "");
                }
                event.setGeneralInfoNote(noteBuilderStr);
            }
        }
    }

    /**
     * Expects the parser on the date object's START_OBJECT. A date is parsed only when format is
     * datetime and format was read before value, because value is checked against the format seen
     * so far; in every other case null is returned.
     */
    private static Date parseOnOffSaleDate(JsonParser parser) throws ParseException, IOException {
        Date parsedDate = null;

        String format = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("format".equals(fieldName)) {
                format = parser.getText();
            } else if ("value".equals(fieldName)) {
                String value = parser.getText();
                if (!TmUtil.isEmpty(format) && "datetime".equals(format)) {
                    if (!TmUtil.isEmpty(value)) {
                        parsedDate = DateParserHelper.parseDate(value);
                    }
                }
            } else {
                parser.skipChildren();
            }
        }
        return parsedDate;
    }

    /**
     * Returns the text of the "value" of the last fee object whose type is orderProcessing, or
     * "0.0" when there is none.
     */
    private static String parseOrderProcessingFee(JsonParser parser) throws ParseException, IOException {
        String orderProcessingFee = "0.0";
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            String feeType = null;
            String feeValue = null;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                parser.nextToken();

                if ("type".equals(fieldName)) {
                    feeType = parser.getText();
                } else if ("value".equals(fieldName)) {
                    feeValue = parser.getText();
                } else {
                    parser.skipChildren();
                }
            }
            // Checked after each fee object closes, so type and value may come in either order;
            // the last orderProcessing fee wins.
            if ("orderProcessing".equals(feeType) && feeValue != null) {
                orderProcessingFee = feeValue;
            }
        }

        return orderProcessingFee;

    }

    /**
     * For each of the ticket's areas, looks up the id in the groups in the map's iteration order
     * and copies the description from the first group that has it. Areas with no match keep their
     * own description.
     */
    private static void setSeatingAreaDescriptions(Ticket pTicket, Map<String, AreaGroup> pAreaGroups) {
        if (pTicket == null) {
            return;
        }

        if (pAreaGroups == null) {
            return;
        }

        List<Area> areas = pTicket.getAreas();
        if (areas == null) {
            return;
        }

        for (Area targetOutArea : areas) {
            String lookupId = targetOutArea.getId();
            Area foundArea = null;
            for (AreaGroup areaGroup : pAreaGroups.values()) {
                if (areaGroup == null) {
                    continue;
                }
                Map<String, Area> areas2 = areaGroup.getAreas();
                if (TmUtil.isEmpty(areas2)) {
                    continue;
                }
                foundArea = areas2.get(lookupId);
                if (foundArea != null) {
                    break;
                }
            }
            if (foundArea == null) {
                continue;
            }
            targetOutArea.setDescription(foundArea.getDescription());
        }
    }

    /**
     * Each category object in the array adds one parent Category, and its subcategories go into
     * subCategoryList. parentId and parentCatName are not reset between objects, and the parent is
     * created when id is read, using the name seen most recently. A name must therefore come
     * before id in an object to be applied to it, and a missing name repeats the previous one.
     */
    private static void parseCategories(JsonParser parser, List<Category> subCategoryList, List<Category> parentCategoryList) throws IOException {
        String parentCatName = "";
        int parentId = -1;
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            // Marks where this object's subcategories start in the shared list, so only they are
            // re-parented when the id arrives.
            int firstSubCatIndex = subCategoryList.size();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String currentField = parser.getCurrentName();
                parser.nextToken();

                // Field value might be null, so it returns a text object with a null value.
                if (currentField == null && parser.getText() == null) {
                    break;
                }

                if ("id".equals(currentField)) {
                    parentId = parser.getIntValue();
                    Category category = new Category(parentId, parentCatName);
                    category.setParentCategory();
                    parentCategoryList.add(category);
                    // Every subcategory collected so far in this category object takes this id,
                    // so subcategories listed before the id still get a parent.
                    for (Category subCat : subCategoryList.subList(firstSubCatIndex, subCategoryList.size())) {
                        subCat.setParentId(parentId);
                    }
                } else if ("name".equals(currentField)) {
                    parentCatName = parser.getText();
                } else if ("subcategories".equals(currentField)) {
                    // Subcategories read before this object's id get the previous parentId, which
                    // is -1 at first, until the id branch updates them.
                    parseSubCategories(parser, parentId, subCategoryList);
                } else {
                    parser.skipChildren();
                }
            }
        }
    }

    /**
     * Each element becomes a Category holding the given parent id plus its own id and name.
     * Elements are added even when id or name is absent.
     */
    private static void parseSubCategories(JsonParser parser, int parentId, List<Category> subCategoryList) throws IOException {
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            Category category = new Category();
            category.setParentId(parentId);
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String currentField = parser.getCurrentName();
                parser.nextToken();

                // Field value might be null, so it returns a text object with a null value.
                if (currentField == null && parser.getText() == null) {
                    break;
                }

                if ("id".equals(currentField)) {
                    category.setId(parser.getIntValue());
                } else if ("name".equals(currentField)) {
                    category.setLabel(parser.getText());
                } else {
                    parser.skipChildren();
                }
            }

            subCategoryList.add(category);
        }
    }

    /**
     * Returns the last limit found in the quantities object, or 0 if there is none; other fields
     * are skipped.
     */
    private static int parseLimits(JsonParser parser) throws ParseException, IOException {
        int limit = 0;

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("limit".equals(fieldName)) {
                limit = parser.getIntValue();
            } else {
                parser.skipChildren();
            }
        }
        return limit;
    }
}

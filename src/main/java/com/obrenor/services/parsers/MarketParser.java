/*
 * Streams a market JSON document with Jackson and writes its shows, venues, categories, artists
 * and featured list to the database through the DAOs. parse walks the top-level object and hands
 * the "shows", "venues" and "featured" values to their own methods. parseWriteEvents loads what is
 * already stored, then queues each show's categories, artists and the event itself into pending
 * insert/update collections. flush commits those collections once their combined size reaches
 * BATCH_INTERVAL. commitAndDestroy commits the rest, removes from the market any stored event the
 * feed did not list, and drops the per-parse state, so the insert methods only work after
 * parseWriteEvents has rebuilt it.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.Utils;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistMap;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.obrenor.app.model.category.CategoryMap;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Integer result of parse is the number of "id" fields seen in the shows array, or 0 when the
 * document has no shows.
 */
public class MarketParser extends JacksonStreamParser<Integer> {
	private static final Logger LOGGER = LoggerFactory.getLogger(MarketParser.class);

    /**
     * When false, events are parsed but never queued; artists and categories are still queued,
     * because setEventElements queues them itself.
     */
    static final boolean WRITE_TO_DATABASE = true;

	private ArtistDAO artistDAO;
    private CategoryDAO categoryDAO;
    private EventDAO eventDAO;
    private VenueDAO venueDAO;
    /**
     * The existing* fields are loaded from the database at the start of parseWriteEvents. Matched
     * events and artists are removed as the feed names them, so whatever stays in existingEvents
     * at the end is what commitDeletes removes from the market.
     */
    private ArtistMap existingArtistMap;
    private CategoryMap existingCategoryMap;
	private Map<String, Venue> existingVenueMap;
    private Set<String> existingEvents;

	/**
	 * Snapshot of the static Event.count, so getEventCount reports only Event objects created
	 * since this parse began: for example, 500 at start and 620 now gives 120.
	 */
	private int eventCountAtStart = 0;
    /**
     * Keyed by the category id as a decimal string and shared by parent and subcategories, so each
     * id is queued at most once per batch.
     */
    private Map<String, Category> categoriesToInsert = null;
    private int totalcount = 0;
    private int parseCount = 0;
    /**
     * Starts as the value from setMarketId and is replaced by a "market_id" field. Only shows and
     * venues read after that field get the new id, because parse passes the current value.
     */
    private String marketId= "";
    private static boolean logStatements = false;
    /**
     * Threshold on the summed size of all five pending collections, not on any one of them.
     */
    private static final int BATCH_INTERVAL = 2000;
    // Keep a Set to keep track of artists inserted to avoid duplicate inserts
    private Collection<String> processedArtistsSet;
    // Keep a Set to keep track of events inserted to avoid duplicate inserts
    private Collection<String> processedEventsSet;
    // Keep track of artists to be updated or inserted to avoid lookups
    private ArtistMap artistsToUpdate;
    private ArtistMap artistsToInsert;
    // Keep track of events to be updated or inserted to avoid lookups
    private List<Event> eventsToUpdate;
    private List<Event> eventsToInsert;


    public MarketParser()
    {
    }

	public void setArtistDAO(ArtistDAO artistDAO) { this.artistDAO = artistDAO; }

    public void setEventDAO(EventDAO eventDAO) {
        this.eventDAO = eventDAO;
    }

    public void setVenueDAO(VenueDAO venueDAO) {
        this.venueDAO = venueDAO;
    }

    public void setCategoryDAO(CategoryDAO categoryDAO) { this.categoryDAO = categoryDAO; }

    public void setMarketId(String id)
    {
        marketId= id;
    }

	@Override
	public Integer parse(final JsonParser parser) throws ParseException {
		LOGGER.debug("parse, marketId=" + marketId);
	    // Event.count is static and shared, so the baseline is taken per parse call.
	    eventCountAtStart = Event.count;
        String field;
		long start = System.currentTimeMillis();
		int eventCount = 0;
		try {
			List<String> featured = null;
			// The document must open with an object; each loop pass then reads one field name and
			// moves to its value.
			parser.nextToken(); // skip to START_OBJECT
			while ((parser.nextToken()) != JsonToken.END_OBJECT) {
				field = parser.getCurrentName();
                if (getLogStatements()) {
                    LOGGER.info("***about to parse " + field + " field...");
                }
				parser.nextToken();
				// A missing name together with missing text means the input ran out before the
				// closing brace.
				if (field == null && parser.getText() == null) {
					break;
				}
                if ("market_id".equals(field)) {
                    marketId = parser.getText();
                }
                else if ("shows".equals(field)) {
					eventCount = parseWriteEvents(parser, marketId);
				} else if ("featured".equals(field)) {
					featured = parseFeatured(parser);
				} else if ("venues".equals(field)){
                    if (getLogStatements()) {
                        LOGGER.info("parsing VENUES tag");
                    }
                    // The upsert receives existingVenueMap as it stands now, which
                    // parseWriteEvents loads; a venues array placed before shows in the document
                    // gets whatever the field held before.
                    parseWriteVenues(parser, marketId);
				} else {
					parser.skipChildren();
				}
			}

            if( existingVenueMap != null )
            {
                existingVenueMap.clear();
            }
			// Stored featured events are replaced only by a non-empty list; a missing or empty
			// "featured" entry leaves them as they are.
			if (!TmUtil.isEmpty(featured)) {
				eventDAO.deleteFeaturedEvents(this.marketId);
				eventDAO.insertFeaturedEvents(featured, this.marketId);
			}
		} catch (IOException e) {
			long finish = System.currentTimeMillis();
			LOGGER.info("--> Total time parsing market file: " + (finish-start) + "ms, " + getEventCount() + " event objects created, " + eventCount + " events parsed.");
			Utils.logStackTrace("MarketParser IOException ", e);
			LOGGER.info("MarketParser cause:" + e.getCause());
			throw new ParseException("Problem parsing market: "+e.getMessage(), e);
		} catch (SQLException e) {
			long finish = System.currentTimeMillis();
			LOGGER.info("--> Total time parsing market file: " + (finish-start) + "ms, " + getEventCount() + " event objects created, " + eventCount + " events parsed.");
			Utils.logStackTrace("MarketParser IOException ", e);
			LOGGER.info("MarketParser cause:" + e.getCause());
			throw new ParseException("SQLException in market parse.", e);
		}
		long finish = System.currentTimeMillis();
		LOGGER.info("--> Total time parsing market file: " + (finish-start) + "ms, " + getEventCount() + " event objects created, " + eventCount + " events parsed.");
		return eventCount;
	}

	private int parseWriteEvents(JsonParser parser, String marketId) throws IOException, ParseException, SQLException {
		long start = System.currentTimeMillis();
        LOGGER.debug("marketId parseWriteEvents, marketId=" + marketId);
        Event event;
		parseCount = 0;
        LOGGER.info("parseWriteEvents about to create existing event map, event count: " + getEventCount());
		// All four lookups are reloaded on every call, so a second shows array or a second parse
		// starts from the database's current contents.
		existingEvents = eventDAO.getAllEventsTapIds();
		existingArtistMap = artistDAO.getArtistsIdMap();
		existingCategoryMap = categoryDAO.getCategories();
		existingVenueMap = venueDAO.getAllVenues();
        processedEventsSet = new HashSet<String>();
        processedArtistsSet = new HashSet<String>();
        eventsToInsert = new ArrayList<Event>();
        eventsToUpdate = new ArrayList<Event>();
        artistsToInsert = new ArtistMap();
        artistsToUpdate = new ArtistMap();
        categoriesToInsert = new HashMap<String, Category>();
		LOGGER.info("parseWriteEvents created existing event map, event count: " + getEventCount());
        // Synchronous writes are off only for the bulk writes; the finally block turns them back
        // on even when parsing or a commit throws.
        eventDAO.setPragmaSynchronous(false);

        try {
		// parse has left the parser on the array's START_ARRAY; each pass reads one show object's
		// START_OBJECT, and setEventElements consumes it up to its END_OBJECT.
		while ((parser.nextToken()) != JsonToken.END_ARRAY) {
			// A new Event is built for every record so no field of an earlier record carries over.
			event = new Event(marketId);
			event = setEventElements(parser, event);

            // convert the image URL according to the event's categories
            event.setImageURL(CategoryImageHelper.getConvertedImageURL(event.getImageURL(), event.getCategories()));

			if (WRITE_TO_DATABASE) {
				insertEvent(event);
			}
		}
        // The last partial batch is written and deletes are applied before the finally block
        // restores synchronous writes.
        commitAndDestroy();
        } finally {
        eventDAO.setPragmaSynchronous(true);
        }
        logDuration(start, "parseWriteEvents", getEventCount());
		LOGGER.info("parseWriteEvents events parsed: " + parseCount);
		return parseCount;
	}

	/**
	 * Fields not handled below are skipped whole with skipChildren. Nested values handed to
	 * helpers are consumed by those helpers up to their end token, so the loop stays aligned on
	 * field names.
	 */
	private Event setEventElements(JsonParser parser, Event event) throws IOException, ParseException, SQLException {
		String field;
		while ((parser.nextToken()) != JsonToken.END_OBJECT) {
			field = parser.getCurrentName();
			parser.nextToken();
			if (field == null && parser.getText() == null) {
				break;
			}

			if ("id".equals(field)) {
				event.setTapId(parser.getText());
				// parseCount counts "id" fields, not show objects: a show without "id" adds
				// nothing.
				parseCount++;

			} else if ("event_list_name".equals(field)) {
				event.setShortTitle(parser.getText()); // short name
			} else if ("name".equals(field)) {
				event.setTitle(parser.getText()); // long title
			} else if ("categories".equals(field)) {
				List<Category> categories = new ArrayList<Category>();
    			List<Category> parentCategories = new ArrayList<Category>();

				// Parents are queued before subcategories. insertCategory returns early when its
				// id is already queued, so a subcategory sharing an id with a parent queued in the
				// same batch is not queued again.
				parseCategories(parser, categories, parentCategories);
				// Use the subcategories if there are any, else the parent categories
				if (categories.size() > 0) {
					event.setCategories(categories);
				} else {
					event.setCategories(parentCategories);
				}
				for (Category category : parentCategories) {
	                insertCategoryParent(category);
				}
				for (Category category : categories) {
                	insertCategory(category);
				}
			} else if ("artists".equals(field)) {
				// Artists are queued while the event is still being read, so they reach the
				// pending collections before the event does.
				List<Artist> artists = ArtistParser.parseArtists(parser);
				event.setArtists(artists);
				for (Artist artist : artists) {
					insertArtist(artist);
				}
			} else if ("venue_name".equals(field)) {
				// Whichever of venue_name and venue_id comes first creates the Venue, so the two
				// fields may arrive in either order.
				Venue venue = event.getVenue();
				if (venue == null) {
					venue = new Venue();
					event.setVenue(venue);
				}
				venue.setVenueName(parser.getText());
			} else if ("venue_id".equals(field)) {
				Venue venue = event.getVenue();
				if (venue == null) {
					venue = new Venue();
					event.setVenue(venue);
				}
				venue.setId(parser.getText());
			} else if ("event_image".equals(field)) {
				// An image object goes to the helper, an array is skipped and leaves the URL
				// unset, and any scalar is stored as text.
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
					event.setImageURL(ImageParserHelper.parseImage(parser));
				} else  if (parser.getCurrentToken() == JsonToken.START_ARRAY){
					parser.skipChildren();
				} else {
					event.setImageURL(parser.getText());
				}
			} else if ("time_zone".equals(field)) {
				event.setTimeZone(parser.getText());
			} else if ("eventdate".equals(field)) {
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    try{
                        DateParserHelper.parseEventDate(parser, event);
                    } catch (ParseException e) {
                        String eventDateText = parser.getText();
                        event.setEventDateText(eventDateText);
                    }
				} else  if (parser.getCurrentToken() == JsonToken.START_ARRAY){
					parser.skipChildren();
				} else {
					String eventDateText = parser.getText();
                    try{
                        DateParserHelper.parseEventDate(eventDateText, event);
                    } catch (ParseException e) {
                        event.setEventDateText(eventDateText);
                    }
				}
			} else if ("shell".equals(field)) {
				// getBooleanValue throws a Jackson exception for a non-boolean token; as an
				// IOException, parse wraps it in ParseException.
				event.setShellEvent(parser.getBooleanValue()); // is this a shell event?
			} else if ("grey_text".equals(field)) {
				event.setGreyText(parser.getBooleanValue()); // grey text flag
			} else if ("url".equals(field)) {
				event.setShellURL(parser.getText()); // shell URL
			} else {
				parser.skipChildren();
			}
		}

		return event;
	}

	/**
	 * categoryId and categoryName are declared outside the loops, so their values carry over from
	 * one category object to the next. A parent is built only when "subcategories" is reached,
	 * from the id and name read before it, so those two fields must come first, and an object
	 * without "subcategories" adds no parent.
	 */
	private void parseCategories(JsonParser parser, List<Category> categories, List<Category> parentCategories) throws IOException {
		String field;
		long start = System.currentTimeMillis();
		int categoryId = -1;
    	String categoryName = "";
		while ((parser.nextToken()) != JsonToken.END_ARRAY) {
			while ((parser.nextToken()) != JsonToken.END_OBJECT) {
				field = parser.getCurrentName();
				parser.nextToken();
				if (field == null && parser.getText() == null) {
					break;
				}
				if ("id".equals(field)) {
					categoryId = parser.getIntValue();

				} else if ("name".equals(field)) {
					categoryName = parser.getText();
				} else if ("subcategories".equals(field)) {
					parseSubCategories(parser, categoryId, categories);
					// The parent category
					Category parentCategory = new Category(categoryId,categoryName);
					parentCategory.setParentCategory();
					parentCategories.add(parentCategory);
				} else {
					parser.skipChildren();
				}
			}

		}
		logDuration(start, "parseCategories", getEventCount());
	}

	/**
	 * Every subcategory in the array gets the same parentId, the id read before the
	 * "subcategories" field.
	 */
	private void parseSubCategories(JsonParser parser, int parentId, List<Category> categories) throws IOException {
		String field;
		long start = System.currentTimeMillis();

		while ((parser.nextToken()) != JsonToken.END_ARRAY) {
        	Category category = new Category();
            category.setParentId(parentId);
			while ((parser.nextToken()) != JsonToken.END_OBJECT) {

				field = parser.getCurrentName();
				parser.nextToken();
				if (field == null && parser.getText() == null) {
					break;
				}
				if ("id".equals(field)) {
					category.setId(parser.getIntValue());
				} else if ("name".equals(field)) {
					category.setLabel(parser.getText());
				} else {
					parser.skipChildren();
				}
			}
			categories.add(category);
		}
		logDuration(start, "parseSubCategories", getEventCount());
	}

	/**
	 * All venues in the array are collected and written in a single upsert at the end. "name" and
	 * "venue_name" both set the name, so the later of the two wins.
	 */
	public Boolean parseWriteVenues(JsonParser parser, String marketId) throws IOException, SQLException {
		String field;
		long start = System.currentTimeMillis();
        LOGGER.debug("marketId parseWriteVenues, marketId=" + marketId);
		List<Venue> venues = new ArrayList<Venue>();

		while ((parser.nextToken()) != JsonToken.END_ARRAY) {
        	Venue venue = new Venue(marketId);
			while ((parser.nextToken()) != JsonToken.END_OBJECT) {
				field = parser.getCurrentName();
				parser.nextToken();

				if ("id".equals(field)) {
					venue.setId(parser.getText());
				} else if ("name".equals(field)) {
					venue.setVenueName(parser.getText());
				} else if ("venue_name".equals(field)) {
					venue.setVenueName(parser.getText());
				} else if ("street".equals(field)) {
					venue.setStreet(parser.getText());
				} else if ("city".equals(field)) {
					venue.setCity(parser.getText());
				} else if ("state".equals(field)) {
					venue.setRegion(parser.getText());
				} else if ("zip".equals(field)) {
					venue.setPostCode(parser.getText());
				} else if ("lat".equals(field)) {
					// getDoubleValue needs a numeric token; a quoted number causes a Jackson
					// exception.
					venue.setLatitude(parser.getDoubleValue());
				} else if ("long".equals(field)) {
					venue.setLongitude(parser.getDoubleValue());
				} else {
					parser.skipChildren();
				}
			}
			venues.add(venue);
		}
        venueDAO.upsertVenues(venues, existingVenueMap);

        logDuration(start, "parseWriteVenues", getEventCount());

        return Boolean.TRUE;
	}

	/**
	 * Expects an object whose "shows" array holds event tap ids; returns null when there is no
	 * "shows" field.
	 */
	public List<String> parseFeatured(JsonParser parser) throws IOException, ParseException, SQLException {
		String field;
		long start = System.currentTimeMillis();
		List<String> featuredTapIds = null;

		while ((parser.nextToken()) != JsonToken.END_OBJECT) {
			field = parser.getCurrentName();
			parser.nextToken();
			if ("shows".equals(field)) {
				featuredTapIds = new ArrayList<String>();
				while ((parser.nextToken()) != JsonToken.END_ARRAY) {
					featuredTapIds.add(parser.getText());
				}
			}
		}

		logDuration(start, "parseFeatured", getEventCount());
		return featuredTapIds;
	}
	
	/**
	 * Deduplicates by tap id within this parse, so the first occurrence of an id wins. A known
	 * event goes to the update list and leaves existingEvents, which keeps it out of
	 * commitDeletes; an unknown one goes to the insert list.
	 */
	public void insertEvent(Event event) throws SQLException {
		long start = System.currentTimeMillis();
		if(processedEventsSet.contains(event.getTapId())){
			return;
		}
		if (existingEvents != null && existingEvents.contains(event.getTapId())){
			eventsToUpdate.add(event);
			existingEvents.remove(event.getTapId());
			processedEventsSet.add(event.getTapId());
		}
		else {
			eventsToInsert.add(event);
			processedEventsSet.add(event.getTapId());
		}
		flush();
		logDuration(start, "insertEvent", getEventCount());

	}

	/**
	 * A null map key throws IllegalArgumentException, which parse does not catch. A stored artist
	 * is queued for update only when its data changed, taking the stored id; an unchanged stored
	 * artist queues nothing but is still marked processed.
	 */
	public void insertArtist(Artist artist) throws SQLException {
		long start = System.currentTimeMillis();

		String artistMapKey = ArtistMap.getMapKeyForArtist(artist);
		if (artistMapKey == null) {
			throw new IllegalArgumentException("insertArtist("+artist+"), can't find a map key for the artist");
		}
		if(processedArtistsSet.contains(artistMapKey)){
			return;
		}
		Artist existingArtist = existingArtistMap.getArtist(artist);
		if (existingArtist != null) {
			if (Artist.artistDataChanged(existingArtist, artist)) {
				artist.setId(existingArtist.getId());
				artistsToUpdate.addArtist(artist);
			}
			// Once removed, the artist is no longer found in existingArtistMap;
			// processedArtistsSet is what stops a later show from queuing it as new.
			existingArtistMap.removeArtist(artist);
			processedArtistsSet.add(ArtistMap.getMapKeyForArtist(artist));
		}
		else {
			artistsToInsert.addArtist(artist);
			processedArtistsSet.add(ArtistMap.getMapKeyForArtist(artist));
		}
		flush();
		logDuration(start, "insertArtist", getEventCount());


	}

	/**
	 * A parent not yet stored is queued and also added to existingCategoryMap, so later shows find
	 * it there and do not queue it again after a batch commit.
	 */
	public void insertCategoryParent(Category category) throws SQLException {
		long start = System.currentTimeMillis();
		Integer.toString(category.getId());
		Category existingCategory = existingCategoryMap.getCategoryParent(category.getId());
		if (existingCategory == null && categoriesToInsert.get("" + category.getId()) == null) {
	        categoriesToInsert.put("" + category.getId(), category);
		}
		if (existingCategory == null) {
			existingCategoryMap.addCategory(category);
		}
		flush();
		logDuration(start, "insertCategoryParent", getEventCount());

	}
	
	/**
	 * The early return skips any id already queued, whether it was queued as a parent or as a
	 * subcategory.
	 */
	public void insertCategory(Category category) throws SQLException {
		long start = System.currentTimeMillis();
		if (categoriesToInsert.containsKey("" + category.getId())) {
			return;
		}	

		Integer.toString(category.getId());
		Category existingCategory = existingCategoryMap.getSubCategory(category.getParentId(),category.getId());
		if (existingCategory == null && categoriesToInsert.get("" + category.getId()) == null) {
        	categoriesToInsert.put("" + category.getId(), category);
		}
		if (existingCategory == null) {
			existingCategoryMap.addCategory(category);
		}
		 existingCategory = existingCategoryMap.getSubCategory(category.getParentId(),category.getId());
		flush();
		logDuration(start, "insertCategory", getEventCount());

	}
	
	// Commit in batches of BATCH_INTERVAL pending changes
    private void flush() throws SQLException {
    	long start = System.currentTimeMillis();

    	int pendingCommits = getPendingCommits();
        // flush runs after every queued item, so a commit fires as soon as the total reaches
        // BATCH_INTERVAL: 1999 pending plus one event gives 2000, and all five collections are
        // written.
        if(pendingCommits >= BATCH_INTERVAL )
        {
            try
            {
                LOGGER.info("flush() Inserted: " + totalcount + " Inserting: " + pendingCommits +"[category: " + categoriesToInsert.size()+" ,artist insert:" +artistsToInsert.size()+" ,artist update:" + artistsToUpdate.size()+" ,event insert:"+eventsToInsert.size() +" ,event update:"+eventsToUpdate.size()+"]");
                commit();
                // totalcount only feeds the log lines; it adds up the items written so far.
                totalcount += pendingCommits;

            }
            catch (SQLException e)
            {
                // The exception is printed and rethrown, so the parse stops at the failed batch
                // instead of retrying it on every later insert.
                e.printStackTrace();
                throw e;
            }

        }
    	logDuration(start, "flush", getEventCount());

    }
    
    /**
     * Categories and artists are written before events. clear runs only after every write
     * succeeds, so a failed DAO call leaves the pending collections in place.
     */
    private void commit() throws SQLException{
    	long start = System.currentTimeMillis(); 
        Collection<Event> events = null;
        if (categoriesToInsert.size() > 0)
        {
            categoryDAO.insertCategories(categoriesToInsert.values());
        }
        if (artistsToUpdate.size() > 0)
        {
        	artistDAO.updateArtists(artistsToUpdate.values());
        }
        if (artistsToInsert.size() > 0)
        {
            artistDAO.insertArtists(artistsToInsert.values());
        }
        if (eventsToUpdate.size() > 0 )
        {
        	
        	// Stored copies are fetched by tap id. When none are found, the whole update list is
        	// dropped, and so is any single event without a stored match.
        	Map<String, Event> eventMap = eventDAO.getTapIdMap(eventsToUpdate, this.marketId);
            if(!TmUtil.isEmpty(eventMap))
            {
                events = new ArrayList<Event>();
                Collection<Event> marketsToInsert = new ArrayList<Event>();
            	for (Event eventToInsert : eventsToUpdate )
                {
                    
                    Event existingEvent = eventMap.get(eventToInsert.getTapId());
                    if (existingEvent != null )
                    {
                    	// A changed event is updated under its stored id. Separately, the event is
                    	// linked to this market when its stored market id is empty or different,
                    	// even if its data did not change.
                    	if(Event.eventDataChanged(existingEvent, eventToInsert))
                    	{
                    		eventToInsert.setId(existingEvent.getId());
                    		events.add(eventToInsert);
                    	}
                        String marketId = existingEvent.getMarketId();
                        if( TmUtil.isEmpty(marketId) || !marketId.equals(this.marketId ) )
                        {
                        	eventToInsert.setMarketId(this.marketId);
                        	marketsToInsert.add(eventToInsert);
                        }
                    }
                }
                // events may be an empty list when no queued update actually changed.
                eventDAO.updateEvents(events, venueDAO, existingVenueMap);
                eventDAO.insertEventsToMarket(marketsToInsert, this.marketId);
            }
            
        }
        if (eventsToInsert.size() > 0 )
        {
        	eventDAO.insertEvents(eventsToInsert, artistDAO);
        }
        clear();
    	logDuration(start, "commit", getEventCount());

    }
    
    private void commitDeletes() throws SQLException {
    	long start = System.currentTimeMillis();
        // By now existingEvents holds only tap ids the feed never listed, because insertEvent
        // removed every one it saw.
        if (!TmUtil.isEmpty(existingEvents))
        {
            LOGGER.info("commitDeletes() Deleting events.....");
            eventDAO.deleteEventsFromMarket(existingEvents, marketId);
        }
        logDuration(start, "commitDeletes", getEventCount());

    }

    private int getPendingCommits()
    {
    	long start = System.currentTimeMillis();

        // Number of pending categories, artists and events
        int count = categoriesToInsert.size() + artistsToUpdate.size()+artistsToInsert.size() + eventsToUpdate.size() + eventsToInsert.size();
        logDuration(start, "getPendingCommits", getEventCount());

        return count;
    }

    private void clear()
    {
    	long start = System.currentTimeMillis();

        categoriesToInsert.clear();
        artistsToUpdate.clear();
        artistsToInsert.clear();
		eventsToUpdate.clear();
		eventsToInsert.clear();
        logDuration(start, "clear", getEventCount());

    }

    /**
     * Nulls the per-parse state after a successful commit and delete. insert* and flush depend on
     * parseWriteEvents rebuilding that state first. On SQLException the trace is printed, the
     * state is kept and the exception is rethrown.
     */
    public void commitAndDestroy() throws SQLException {
    	long start = System.currentTimeMillis();
    	int pendingCommits = getPendingCommits();
    	LOGGER.info("commitAndDestroy() Inserted: " + totalcount + " Inserting: " + pendingCommits +"[category: " + categoriesToInsert.size()+" ,artist insert:" +artistsToInsert.size()+" ,artist update:" + artistsToUpdate.size()+" ,event insert:"+eventsToInsert.size() +" ,event update:"+eventsToUpdate.size()+"]");
        try {
			commit();
			commitDeletes();
			existingEvents = null;
			existingArtistMap = null;
			existingCategoryMap = null;
			eventsToInsert = null;
			eventsToUpdate = null;
			artistsToInsert = null;
			artistsToUpdate = null; 
			categoriesToInsert = null;
			processedEventsSet = null;
			processedArtistsSet = null;

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
        logDuration(start, "commitAndDestroy", getEventCount());

    }
    
    /**
     * Logs only when logStatements is on and the step took more than 1 ms, so fast steps never
     * log.
     */
    private static void logDuration(long start, String method, int eventCount) {
    	if (!getLogStatements()) {
    		return;
    	}
    	if (((System.currentTimeMillis() - start)) > 1) {
    		LOGGER.info((System.currentTimeMillis() - start) + "ms " + method + " duration, eventcount=" + eventCount);
    	}
    }
    
    /**
     * Counts Event objects created by any code since this parse started, not only events written
     * by this parser.
     */
    private int getEventCount() {
        return Event.count - eventCountAtStart;
    }

    private void log(String eventId, String msg) {
        log( eventId, msg, false );
    }

    private void log(String msg) {
        log(null, msg, true);
    }

    private void log(String eventId, String msg, boolean logAllEvents) {
    	if (logAllEvents || "1638210".equals(eventId)) {
    		LOGGER.debug("1638210" + msg);
    	}
    }
    
    /**
     * The flag is static, so one setting applies to every MarketParser instance.
     */
    private static boolean getLogStatements() {
    	return logStatements;
    }

}

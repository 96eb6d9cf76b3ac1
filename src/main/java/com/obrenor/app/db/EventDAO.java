package com.obrenor.app.db;

import android.database.Cursor;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.ui.AdapterListEvent;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistence operations for events and the data hung off them: markets, featured lists, orders,
 * purchased tickets, branding details, countries and e-ticket delivery methods. Every method
 * declares SQLException, so callers must handle database failure on reads as well as writes.
 */
public abstract interface EventDAO
{
  /**
   * Clears the events table on upgrade
   * @return # of entries that were deleted from events table
   * @throws java.sql.SQLException
  */
  public abstract int clearEventsOnUpgrade() throws SQLException;
  

  public abstract void close() throws SQLException;
  
  /**
   * Add database indices for event filtering
   * @throws java.sql.SQLException
   */
  public abstract void createDatabaseTableIndicies() throws SQLException;
  
  /**
   * Wipe the branding detail information for the tapId provided
   * @param eventTapId
   * @throws java.sql.SQLException
   */
  public abstract void deleteBrandingDetail(String eventTapId) throws SQLException;
  
  /**
   *  Wipe the referenced delivery information from the supplied id
   * @param deliverId
   * @throws java.sql.SQLException
   */
  public abstract boolean deleteETicketSubDelivery(String deliverId) throws SQLException;

  /**
   * Deletes an event from the database
   * @param event
   * @throws java.sql.SQLException
   */
  public abstract int deleteEvent(Event event) throws SQLException;

  /**
   * Deletes the tapIds passed in from the 'events' table
   * @param tapids
   * @param tag
   * @throws java.sql.SQLException
   */
  public abstract void deleteEvents(Collection<String> tapids, String tag) throws SQLException;
  
  /**
   * Deletes the passed in Events related to a market
   * @param events
   * @param marketID
   * @throws java.sql.SQLException
   */
  public abstract void deleteEventsFromMarket(Collection<String> events, String marketID) throws SQLException;
  
  /**
   * Clears the featured events of a market
   * @param marketId
   * @throws java.sql.SQLException
   */
  public abstract void deleteFeaturedEvents(String marketId) throws SQLException;


  /**
   * Deletes the stored download information about this market
   * @param marketID
   * @throws SQLException
   */
  public abstract void deleteMarketDownload(String marketID) throws SQLException;
  
  /**
   * Deletes the orders for the passed in Order ID
   * @param orderId
   * @throws java.sql.SQLException
   */
  public abstract void deleteOrders(String orderId) throws SQLException;
  
  /**
   * Deletes the Order & Event information for the given Event TapIds
   * @param eventTapIds
   * @throws java.sql.SQLException
   */
  public abstract void deleteOrdersEvents(String eventTapIds) throws SQLException;
  
  /**
   * Deletes the purchased tickets based on Event, OrderID, and UserID
   * @param event
   * @param orderId
   * @param userId
   * @throws java.sql.SQLException
   */
  public abstract void deletePurchasedTickets(Event event, String orderId, String userId) throws SQLException;
  
  /**
   * Returns a list of events that are related to the passed in query string
   * @param query
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> doEventSearch(String query, String marketId, Date HideEvnetsBeforeDate, String userId) throws SQLException;
  
  /**
   * Drops the database indices
   * @throws java.sql.SQLException
   */
  public abstract void dropDatabaseTableIndicies() throws SQLException;
  
  /**
   * Returns all events even if they are not favorites
   * @param marketId
   * @param startDateCriteria
   * @param artistNameFilter
   * @param includeBrandingDetail
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> getAllEventsListForMarket(String marketId, Date startDateCriteria, String artistNameFilter, boolean includeBrandingDetail)throws SQLException;
  
  public abstract Map<String, Event> getAllEventsMap()throws SQLException ;
  
  /**
   * Returns the tapIds of the events stored on table 'events'
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Set<String> getAllEventsTapIds() throws SQLException;
  
  /**
   * Unlike getOrderEventMap(String), this takes no user id. The map is keyed by String, with a
   * list of orders per key.
   */
  public abstract Map<String, List<Order>> getAllOrderEventMap()throws SQLException;

  /**
   * Returns a BrandingDetail object for the tapId supplied
   * @param eventTapId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract BrandingDetail getBrandingDetail(String eventTapId) throws SQLException;

  /**
   * Looks for the countries requested from the database
   * @param countries
   * @return List of countries found in the database based on the indices
   * @throws java.sql.SQLException
   */
  public abstract List<Country> getCountriesList(int[] countries) throws SQLException;
  
  /**
   * Returns the delivery methods stored for the supplied delivery id
   * @param deliverId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<ETicketDeliveryMethod>getETicketSubDelivery(String deliverId) throws SQLException;
  
  /**
   * Returns an Event based on the TapId supplied
   * @param tapId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Event getEventByTapId(String tapId) throws SQLException;
  
  /**
   * Gets the Posix formatted date (ms since epoch) from the cursor row
   * @param row
   * @return
   * @throws java.sql.SQLException
   */
  public abstract long getEventDateFromCursorRow(Cursor row) throws SQLException;
  
  /**
   * Returns the detailed Event for the supplied tapId
   * @param tapId
   * @return Event
   * @throws java.sql.SQLException
   */
  public abstract Event getEventDetail(String tapId) throws SQLException ;
  
  /**
   * Creates an event from a cursor row
   * @param row
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Event getEventFromCursorRow(Cursor row) throws SQLException;
  
  /**
	 * Gets the Event ID by Event Ticket Master id
   * @param tapId
   * @return
   * @throws java.sql.SQLException
   */
	public abstract Event getEventIdByTapId(String tapId) throws SQLException;
	
 /**
   * Get Event ID and Img. Url from event table.
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Map<String, Integer> getEventImagePrefetchList() throws SQLException;
  
  /**
   * Returns a cursor that contains the possible days that events may occur on
   * @return
   * @throws java.sql.SQLException
   */
  public Cursor getEventsAllPossibleDates() throws SQLException;
  
  /**
   * Returns the events of a market along with the counts of the user's orders
   * @param marketId
   * @param startDateCriteria
   * @param artistFilter
   * @param includeBrandingDetail
   * @return
   * @throws java.sql.SQLException
   */
  public abstract CursorInterface getEventsAndOrderCountsForMarketCursor(String marketId, 
			Date startDateCriteria, String artistFilter, boolean includeBrandingDetail) throws SQLException ;
  
  /**
   * Takes Event objects, while getEventsByTapId below takes plain tap id strings.
   */
  public abstract List<Event> getEventsByEventTapId(Collection<Event> events) throws SQLException;

  public abstract List<Event> getEventsByTapId(Collection<String> tapIds) throws SQLException;

  /**
   * Takes the same parameters as getEventsForMarketRealCursor, so passing identical arguments
   * pairs a count with its cursor. An int is returned instead of a Cursor.
   */
  public abstract int getEventsCountForMarketRealCursor(String marketId, Date minimumStartDate, String artistNameFilter, boolean includeBrandingDetail, CategoryDAO catDao) throws SQLException;
  
  /**
   * Returns a list of Events that contain a specific Artist
   * @param artist
   * @param minEventStartDate
   * @param artistDAO
   * @param userId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> getEventsForArtist(Artist artist, Date minEventStartDate, ArtistDAO artistDAO, String userId) throws SQLException;
  
  /**
   * Returns an AdapterListEvent composed of Event items that are relevant to the marketId passed in
   * @param marketId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract AdapterListEvent getEventsForMarket(String marketId, Date minEventStartDate, String artistFilter, boolean includeBrandingDetail) throws SQLException;
  
  /**
   * Takes only a market id, with none of the start-date, artist or branding options of
   * getEventsForMarket.
   */
  public abstract AdapterListEvent getEventsForMarketAdapter(String marketId) throws SQLException;
  
  /**
   * Map form of the market's events, keyed by String, as opposed to the list, adapter and cursor
   * forms.
   */
  public abstract Map<String, Event> getEventsForMarketMap(String marketId) throws SQLException;
  
  /**
   * Returns a cursor containing the events of a market
   * @param marketId
   * @param minimumStartDate
   * @param artistNameFilter
   * @param includeBrandingDetail
   * @param catDao
   * @return
   * @throws java.sql.SQLException
   */
  public Cursor getEventsForMarketRealCursor(String marketId, Date minimumStartDate, String artistNameFilter, boolean includeBrandingDetail, CategoryDAO catDao) throws SQLException;
  
  /**
   * Returns the events related to a venue
   * @param venue
   * @param minEventStartDate
   * @param userId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> getEventsForVenue(Venue venue, Date minEventStartDate, String userId) throws SQLException;
  
  /**
   * Returns a list of Events, based on the ones the user has favorites
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> getFavoriteEventList(boolean includeBrandingDetail) throws SQLException;
  
  /**
   * Returns an adapter of Favorite Events if the Events' market ID is equal to what's provided
   * @param marketId
   * @param minEventStartDate
   * @return
   * @throws java.sql.SQLException
   */
  public abstract AdapterListEvent getFavoriteEvents(String marketId, Date minEventStartDate, boolean eventFilter, String artistFilter) throws SQLException;
  
  /**
   * Overload chosen by a single boolean. The other getFavoriteEvents takes a market id, a start
   * date, an event filter flag and an artist filter.
   */
  public abstract AdapterListEvent getFavoriteEvents(boolean includeBrandingDetail) throws SQLException;
  
  /**
   * Takes the same four parameters as getFavoriteEvents(String, Date, boolean, String).
   */
  public abstract AdapterListEvent getFavoriteEventsWithArtistJoins(String marketId, Date minEventStartDate, boolean eventFilter, String artistFilter) throws SQLException;
  
  /**
   * Returns a list of featured events associated with the market ID
   * @param minEventStartDate
   * @param marketId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<Event> getFeaturedEvents(Date minEventStartDate, String marketId) throws SQLException;

  /**
   * Gets the metadata saved from the stored market download task
   * @param marketID
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Market getMarketDownloadMetaData(String marketID)throws SQLException;
  
 /**
  * Returns a list of Event Ticket Master IDs that are tied to a market
  * @param marketId
  * @return
  * @throws java.sql.SQLException
  */
  public abstract List<String> getMarketEventTapIds(String marketId) throws SQLException;
  
  /**
  * Returns an AdapterListEvent object of the Events with a list of Orders
  * @param userId
  * @return
  * @throws java.sql.SQLException
  */
  public abstract AdapterListEvent getMyEvents(String userId) throws SQLException;
  
  /**
  * Returns a mapping between a TapId and the Orders associated with it
  * @param userId
  * @return
  * @throws java.sql.SQLException
  */
  public abstract Map<String, List<Order>> getOrderEventMap(String userId) throws SQLException;
  
  /**
  * Returns the user's Orders for an event
  * @param event
  * @param userId
  * @return
  * @throws java.sql.SQLException
  */
  public abstract List<Order> getOrdersForEvent(Event event, String userId) throws SQLException;

  /**
   * Gets the purchased tickets with a specific eligibility for the user
   * @param eligibility
   * @param userId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<PurchasedTicket> getPurchasedTicketPerEligibility(PurchasedTicket.Eligibility eligibility, String userId) throws SQLException;
  
  /**
   * Gets all the purchased tickets an event has for the user
   * @param event
   * @param userId
   * @return
   * @throws SQLException
   */  
  public abstract List<PurchasedTicket> getPurchasedTickets(Event event, String userId) throws SQLException;
  
  /**
   * Gets a list of the tickets stored in the database per the request
   * @param event
   * @param orderId
   * @param userId
   * @param eligibleTicketsOnly
   * @return
   * @throws java.sql.SQLException
   */
  public abstract List<PurchasedTicket> getPurchasedTickets(Event event, String orderId, String userId, boolean eligibleTicketsOnly) throws SQLException;

  /**
   * Returns a map of the purchased tickets
   * @param event
   * @param orderId
   * @param userId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Map<String, PurchasedTicket> getPurchasedTicketsMap(Event event, String orderId, String userId) throws SQLException;
  
  /**
   * Compiles a list of Tap Ids & matches it against the ones stored in the database
   * @param events
   * @param tag
   * @return
   * @throws java.sql.SQLException
   */
  public abstract Map<String, Event> getTapIdMap(Collection<Event> events, String tag) throws SQLException;
  
  /**
   * Creates a new Branding Detail for the event associated by the tapId supplied
   * @param brandingDetail
   * @param eventTapid
   * @throws java.sql.SQLException
   */
  public abstract void insertBrandingDetail(BrandingDetail brandingDetail, String eventTapid) throws SQLException;
  
  /**
   * Takes a list of Countries to be inserted into the Country table
   * @param list
   * @throws java.sql.SQLException
   */
  public abstract void insertCountries(List<Country> list) throws SQLException;
  
  /**
   * Attaches a subDelivery of ETicketDeliveryMethods to ETicketSubDelivery table
   * @param deliveryId
   * @param deliveryMethod
   * @return
   * @throws java.sql.SQLException
   */
  public abstract boolean insertETicketSubDelivery(String deliveryId, ETicketDeliveryMethod deliveryMethod) throws SQLException;

  /**
   * Inserts a new single event
   * @param event
   * @return
   * @throws java.sql.SQLException
   */
  public abstract long insertEvent(Event event) throws SQLException;

	/**
	 * Takes an ArtistDAO alongside the events. insertEventsOnly takes only the events.
	 */
	public abstract void insertEvents(Collection<Event> events, ArtistDAO artistDAO) throws SQLException;
  
  /**
   * Inserts only Event objects into the 'events' table.
   * @param events
   * @throws java.sql.SQLException
   */
  public abstract void insertEventsOnly(Collection<Event> events) throws SQLException;

  /**
   * Inserts a new list of Event-Market Relationships.
   * @param events
   * @param marketID
   * @throws java.sql.SQLException
   */
  public abstract void insertEventsToMarket(Collection<Event> events, String marketID) throws SQLException;
  
  /**
   * Inserts 'featured' events to the database for the market.
   * @param events
   * @param marketID
   * @throws java.sql.SQLException
   */
  public abstract void insertFeaturedEvents(Collection<Event> events, String marketID) throws SQLException;

  /**
   * Inserts a 'featured' list of events to the database, associated by the market they are related to
   * @param tapIds
   * @param marketId
   * @throws java.sql.SQLException
   */
  public abstract void insertFeaturedEvents(List<String> tapIds, String marketId)throws SQLException;
  
  /**
   * Adds an order for the user
   * @param order
   * @param userId
   * @throws java.sql.SQLException
   */
  public abstract void insertOrder(Order order, String userId) throws SQLException;
  
  /**
   * The user id comes first here, while insertOrder takes the order first and the user id second.
   */
  public abstract void insertOrders(String userId, Collection<Event> events) throws SQLException;
  
  /**
   * Inserts a purchased ticket
   * @param ticket
   * @return
   * @throws java.sql.SQLException
   */
  public abstract long insertPurchasedTicket(PurchasedTicket ticket, String userId, Event event) throws SQLException;
  
  /**
   * Inserts a collection of purchase tickets 
   * @param userId
   * @param purchasedTickets
   * @param event
   * @throws java.sql.SQLException
   */
  public void insertPurchasedTickets(String userId, Collection<PurchasedTicket> purchasedTickets, Event event) throws SQLException;
  
  /**
   * Checks whether the barcode of the user is expired
   * @param userID
   * @param barCodeId
   * @return
   * @throws java.sql.SQLException
   */
  public abstract boolean isBarcodeExpired(String userID,String barCodeId) throws SQLException;

  /**
   * Cleans unfavorited events and their related information from the tables
   * @throws java.sql.SQLException
   * 
   */
  public abstract void purgeEvents() throws SQLException;
  
  public abstract void setPragmaSynchronous(boolean synchronous) throws SQLException;
  
  /**
   * Updates an event's endDate
   * @param event
   * @throws java.sql.SQLException
   */
  public abstract void updateEventEndDate(Event event) throws SQLException;
  
  /**
   * Updates an event's startDate
   * @param event
   * @throws java.sql.SQLException
   */
  public abstract void updateEventStartDate(Event event) throws SQLException;

  /**
   * Updates the values of the events
   * @param events
   * @param venueDAO
   * @throws java.sql.SQLException
   */
  public abstract void updateEvents(Collection<Event> events, VenueDAO venueDAO) throws SQLException;
  
  /**
   * Updates the values of the events, using the passed in inactive venues
   */
  public abstract void updateEvents(Collection<Event> events, VenueDAO venueDAO, Map<String, Venue> inactiveVenues) throws SQLException;

  /**
   * Updates the lite values of the event
   * @param event
   * @throws java.sql.SQLException
   */
  public abstract void updateLiteEvent(Event event) throws SQLException;
  
  /**
   * Updates a collection of purchased tickets
   * @param tickets
   * @throws java.sql.SQLException
   */
  public abstract void updatePurchasedTickets(Collection<PurchasedTicket> tickets) throws SQLException;
  
  /**
   * Creates or Updates the branding detail of an event
   * @param brandingDetail
   * @param eventTapId
   * @throws java.sql.SQLException
   */
  public abstract void upsertBrandingDetail(BrandingDetail brandingDetail, String eventTapId) throws SQLException;
  
  /**
   * Update a subDelivery of ETicketDeliveryMethods in ETicketSubDelivery table
   * @param deliveryId
   * @param deliveryMethod
   * @return
   * @throws java.sql.SQLException
   */
  public abstract boolean upsertETicketSubDelivery(String deliveryId, ETicketDeliveryMethod deliveryMethod) throws SQLException ;
  
  /**
   * Update or Insert a subDelivery of ETicketDeliveryMethods in ETicketSubDelivery table
   * @param deliveryId
   * @param deliverMethods
   * @return
   * @throws java.sql.SQLException
   */
  public abstract boolean upsertETicketSubDelivery(String deliveryId, List<ETicketDeliveryMethod> deliverMethods) throws SQLException;
  
  /**
   * Updates or creates the 'Event'
   * @param event
   * @return
   * @throws java.sql.SQLException
   */
  public abstract long upsertEvent(Event event) throws SQLException;
  
 /**
  * Overload of upsertEvent that also takes an ArtistDAO and a VenueDAO. upsertEventAndArtists
  * takes only the ArtistDAO.
  */
 public abstract long upsertEvent(Event event, ArtistDAO artistDAO, VenueDAO venueDAO) throws SQLException;
  
  /**
   * Updates or creates the 'Event' and saves the Artists associated with that event.
   * @param event
   * @param artistDAO
   * @return
   * @throws java.sql.SQLException
   */
  public abstract long upsertEventAndArtists(Event event, ArtistDAO artistDAO) throws SQLException;

  /**
   * Creates or updates the Market based on the download time and
   * file timestamp for the specified marketId (TapId)
   * @param marketID
   * @param downloadTime
   * @param fileTimestamp
   * @throws java.sql.SQLException
   */
  public abstract void upsertMarketDownload(String marketID, long downloadTime, long fileTimestamp) throws SQLException;
  
  /**
   * Takes a VenueDAO, as updateEvents does. insertOrders takes only the user id and the events.
   */
  public abstract void upsertOrders(String userId, Collection<Event> events, VenueDAO venueDAO) throws SQLException;
  
  /**
   * Upserts the purchased tickets of an order
   * @param orderId
   * @param tickets
   * @param event
   * @throws java.sql.SQLException
   */
  public abstract void upsertPurchasedTickets(String orderId, Collection<PurchasedTicket> tickets, Event event) throws SQLException;
  
  /**
   * Updates all the tickets for an order
   * @param orderId
   * @param tickets
   * @param event
   * @param userId
   * @throws java.sql.SQLException
   */
  public abstract void upsertPurchasedTicketsByOrder(String orderId, Collection<PurchasedTicket> tickets, Event event, String userId) throws SQLException;
  
  /**
   * Updates the ticket charges for an order
   * @param orderId
   * @param fees
   * @return
   * @throws java.sql.SQLException
   */
  public abstract boolean upsertTicketCharges(String orderId, List<Fee> fees) throws SQLException;
}

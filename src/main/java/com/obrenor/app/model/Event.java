/*
 * Holds one event's data and derives display text and fee flags from it. Setters fill the fields,
 * and setVenue then recomputes the three fee flags from the venue's region and country. It also
 * copies the event's market id onto a venue that has none. Date strings are built from the start
 * date in the event's time zone, else the venue's, else the device's, unless fixed date text is
 * set. Helper methods count, merge, search and summarise the order, presale, ticket and artist
 * lists, and compareTo sorts events by reference distance.
 */
package com.obrenor.app.model;

import android.text.format.Time;

import com.obrenor.app.Utils;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.dranotix.common.TmUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Comparable is implemented raw, so compareTo takes an Object and has to check its type before
 * reading a distance.
 */
public class Event extends AbstractEntity implements Serializable, Comparable{
	private static Logger logger = LoggerFactory.getLogger(Event.class);
    /**
     * Every constructor increments this static counter and nothing here decrements it, so it
     * counts the Event objects built through these constructors.
     */
    public static int count = 0;

    private String tapId;
    private String marketId;
    private String title;
    /**
     * Starts as an empty string rather than null, and refreshSearchSummary replaces it with a
     * rebuilt string.
     */
    private String searchSummary = "";
    private String shortTitle;
    private Date startDate;
    private Date endDate;
    
    private DateRange onSaleRange;
    private String dateFormat;
    
    private String artistNames;
    private String timeZone;
    
    private Venue venue;
    /**
     * This is the only value compareTo looks at, so it decides the order when events are sorted,
     * with smaller distances first.
     */
    private double referenceDistance;
    
    private String imageURL;
    
    private List<Artist> artists;
    private List<Category> categories;
    private List<Ticket> tickets;
	private List<TicketPrice> ticketPrices;
	
	private String googleAwtrc = null;
    
    private List<Order> orders;
    private List<Presale> presales;
    private BrandingDetail branding;
    
    private String barcodeFormat;
    
    private String primaryArtist;
    private String secondaryArtists;
    /**
     * When this is non-null, all three formatted-date getters return it unchanged and never format
     * startDate.
     */
    private String eventDateText;
    
    private String partnerPhone;
    private boolean supportsMDBarcodes;
    
    private boolean isResaleSoftLanding;
    
    private String segment;
       
    //Event Statuses
    private int setListCount = 0;
    /**
     * The three status timestamps start at -999 until a setter replaces them, and areTicketsOnSale
     * compares them with zero.
     */
    private long rescheduledFrom = -999;
    private long postponedFrom = -999;
    private long canceledOn = -999;    
    private boolean tmPlusEvent = false;
    private boolean greyText;
    
    //Shell Events
    private boolean shellEvent; //if the event is a shell event
    private String shellURL; //If there is a URL associated w/a shell event
    
    private SortedSet<DynamicCell> dynamicCells;
    
    private Map<String, Area> areaMap;
    
    //ticket limit;
    private int ticketLimit;
	private String ticketLimitNote;
    private String generalInfoNote;
    private String webInfoNote;

    //for all day events, the time should be ignored in event triage
    private boolean isAllDay = false;

    /**
     * The fee is stored as text with a default of "0.0", and this class only stores and returns it
     * without doing any arithmetic.
     */
    private String orderProcessingFee = "0.0";
    
    private String snapshotImageBase;
    //ticket type filter info
    private Map<String, TicketInfoForFilter> ticketTypeIdMap;
    
    //analytics
    private String majorCategoryIdForAnalytics;
    private String majorCategoryNameForAnalytics;
    private String minorCategoryIdForAnalytics;
    private String minorCategoryNameForAnalytics;
    
    // Promoter info
    private Promoter promoter;
    
    // Hi Res Image
    private boolean didFetchHiResImage;
    private String hiResImageUrl;
    
    /**
     * isInCanada compares the venue country's id with CANADA_COUNTRY_CODE and falls back to CANADA
     * when there is no id; the region codes are matched against the venue region ignoring case.
     */
    public static final int CANADA_COUNTRY_CODE = 124;
    public static final String CANADA = "CA";
    public static final String QUEBEC_REGION = "QC";
    public static final String ONTARIO_REGION = "ON";    
    
    private boolean hasTopPicksResaleOffer;
    
    /**
     * setVenue recomputes these three fee flags, and the public setters can also overwrite them
     * directly.
     */
    private boolean shouldEventPriceBeDisplayedWithFees;
    private boolean shouldDisplayBreakoutFees;
    private boolean shouldDisplayOrderProcessingFee;
    private boolean isMasterSeries = false;
    private String venueCountry;
    private String additionalEventUrlParameters;
    private String genreId;
    
    public Event(){
        count++;
    }
    
    public Event(String marketId){
        this.marketId = marketId;
        count++;
    }

    public Event(String tapId, String title){
        this.tapId = tapId;
        this.title = title;
        count++;
    }

	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public String hasGoogleAwtrc() {
		return googleAwtrc;
	}

	public void setGoogleAwtrc(String googleAwtrc) {
		this.googleAwtrc = googleAwtrc;
	}
    
    public Map<String, Area> getAreaMap() {
		return areaMap;
	}

	public void setAreaMap(Map<String, Area> areaMap) {
		this.areaMap = areaMap;
	}
    
    public String getTitle() {
        return title;
    }

    /**
     * A null title is stored as null. Otherwise, besides the dash swap, each " ? " sequence is
     * replaced by two spaces, so "A ? B" becomes "A  B".
     */
    public void setTitle(String title) {
        this.title = title != null ? title.replace("\u0096", "\u2013").replace(" ? ", "  ") : title; // replace the stray control character with an en dash
    }

    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * Applies the same two substitutions as setTitle, and a null value also passes through
     * unchanged.
     */
    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle != null ? shortTitle.replace("\u0096", "\u2013").replace(" ? ", "  ") : shortTitle; // replace the stray control character with an en dash
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getMarketId() {
        return marketId;
    }
   
    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }
    
    public String getArtistNames() {
        return artistNames;
    }

    public void setArtistNames(String artistNames) {
        this.artistNames = artistNames;
    }

    public Venue getVenue() {
        return venue;
    }

    /**
     * The venue is stored first because the three flag setters below read it back through
     * getVenue; setting a null venue leaves the breakout and order-processing flags at their old
     * values.
     */
    public void setVenue(Venue venue) {
        this.venue = venue;
        // The event's market id is copied only when the venue's own id is empty. setMarketId must
        // therefore run before setVenue for the copy to happen, because a later setMarketId does
        // not reach the venue.
        if(venue != null && TmUtil.isEmpty(venue.getMarketId())) {
            venue.setMarketId(getMarketId());
        }
        
        // Upon setting the venue, update the fee display flags
        setShouldEventPriceBeDisplayedWithFees();
        setShouldDisplayBreakoutFees();
        setShouldDisplayOrderProcessingFee();
    }

    public double getReferenceDistance() {
    	return referenceDistance;
    }

    public void setReferenceDistance(double referenceDistance) {
    	this.referenceDistance = referenceDistance;
    }

    public List<Artist> getArtists() {
        return artists;
    }
    
    public int getArtistCount() {
    	return artists == null ? 0 : artists.size();
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    /**
     * Fixed date text wins over formatting, and a missing start date gives null. Otherwise
     * startDate is formatted with a date-only pattern for all-day events and a date-and-time
     * pattern for the rest.
     */
    public String getLongFormattedEventDate() {
    	if(eventDateText != null) {
    		return eventDateText;
    	}
    	
    	if(this.startDate == null){
    		return null;
    	}
    	final DateFormat dateFormat;
    	if(isAllDayEvent()) {
    		dateFormat = Utils.getEventDateOnlyDisplayFormatter();
    	} else {
    		dateFormat = Utils.getEventDateDisplayFormatter();
    	}
    	
    	final TimeZone baseTimeZone;
    	// The zone is chosen in this order: the event's zone id, then the venue's, then the device
    	// default. An id that TimeZone does not recognise resolves to GMT.
    	if(!TmUtil.isEmpty(this.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(getTimeZone());	
	    }
    	// if the event doesn't have a time zone, try and grab the time zone of the venue
    	else if(venue != null && !TmUtil.isEmpty(venue.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(venue.getTimeZone());
	    // if all else fails, assume the TZ is the same as the current device's TZ    		
    	} else {
    		baseTimeZone = TimeZone.getDefault();
    	}
    	
    	// The zone is set on the formatter before format runs, so the text shows local time at the
    	// chosen zone. For example, a start at 02:00 UTC with a zone five hours behind UTC prints
    	// 21:00 on the previous day.
    	dateFormat.setTimeZone(baseTimeZone);
    	
    	return dateFormat.format(startDate);
    }

    /**
     * Uses the same override, null check and zone order as the long form, but with month-day-year
     * formatters: the plain one for all-day events and the full-month one otherwise.
     */
    public String getShortFormattedEventDate() {
    	if(eventDateText != null) {
    		return eventDateText;
    	}
    	
    	if(this.startDate == null){
    		return null;
    	}
    	DateFormat dateFormat = null;
        if(isAllDayEvent()) {
        	dateFormat = Utils.getMonthDayYearDateFormatter();
        } else {
        	dateFormat = Utils.getFullMonthDayYearDateFormatter();
        }
        
    	final TimeZone baseTimeZone;
    	if(!TmUtil.isEmpty(this.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(getTimeZone());	
	    }
    	// if the event doesn't have a time zone, try and grab the time zone of the venue
    	else if(venue != null && !TmUtil.isEmpty(venue.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(venue.getTimeZone());
	    // if all else fails, assume the TZ is the same as the current device's TZ    		
    	} else {
    		baseTimeZone = TimeZone.getDefault();
    	}
    	
    	dateFormat.setTimeZone(baseTimeZone);
    	
        return dateFormat.format(startDate);
    }
    
    /**
     * Runs the same steps with the same formatters as getShortFormattedEventDate, so for the same
     * event both methods return the same string.
     */
    public String getShortFormattedEventDateTime() {
    	if(eventDateText != null) {
    		return eventDateText;
    	}
    	
    	if(this.startDate == null){
    		return null;
    	}
    	DateFormat dateFormat = null;
        if(isAllDayEvent()) {
        	dateFormat = Utils.getMonthDayYearDateFormatter();
        } else {
        	dateFormat = Utils.getFullMonthDayYearDateFormatter();
        }
        
    	final TimeZone baseTimeZone;
    	if(!TmUtil.isEmpty(this.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(getTimeZone());	
	    }
    	// if the event doesn't have a time zone, try and grab the time zone of the venue
    	else if(venue != null && !TmUtil.isEmpty(venue.getTimeZone())) {
    		baseTimeZone = TimeZone.getTimeZone(venue.getTimeZone());
	    // if all else fails, assume the TZ is the same as the current device's TZ    		
    	} else {
    		baseTimeZone = TimeZone.getDefault();
    	}
    	
    	dateFormat.setTimeZone(baseTimeZone);
    	
        return dateFormat.format(startDate);
    }
    
    public String getPrimaryArtist() {
    	return primaryArtist;
    }

    public void setPrimaryArtist(String primaryArtist) {
    	this.primaryArtist = primaryArtist;
    }
    
    public String getSecondaryArtists() {
    	return secondaryArtists;
    }

    public void setSecondaryArtists(String secondaryArtists) {
    	this.secondaryArtists = secondaryArtists;
    }
        
    public void setEventDateText(final String eventDateText) {
    	this.eventDateText = eventDateText;
    }

    public String getEventDateText() {
    	return eventDateText;
    }
    
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
    
	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}
    
    public void setPrices(List<TicketPrice> prices) {
        this.ticketPrices = prices;
    }
    
    public List<TicketPrice> getPrices() {
        return ticketPrices;
    }

    public String getSearchSummary() {
        return searchSummary;
    }

    public void setSearchSummary(String searchSummary) {
        this.searchSummary = searchSummary;
    }
    
    /**
     * Joins the title, artistNames, the venue name and the long date, separated by spaces; the
     * title and venue name are skipped when empty. For example, "Gala", "A B" and "Hall" give
     * "Gala A B Hall " followed by the date.
     */
    public void refreshSearchSummary(){
        StringBuilder searchSummary = new StringBuilder();
        if(!TmUtil.isEmpty(title)){
            searchSummary.append(title);
            searchSummary.append(" ");
        }
        // The artistNames field is read as it stands, so refreshArtistNames or setArtistNames has
        // to run first if the artist list changed.
        searchSummary.append(artistNames);
        searchSummary.append(" ");
        if(venue != null && !TmUtil.isEmpty(venue.getVenueName())){
            searchSummary.append(venue.getVenueName());
            searchSummary.append(" ");
        }
        
        searchSummary.append(getLongFormattedEventDate());
        this.searchSummary = searchSummary.toString();
    }
    
    @Override
    public String getTapId() {
        return tapId;
    }

    @Override
    public void setTapId(String tapId) {
        this.tapId = tapId;
    }
    
    /**
     * A null or empty artist list sets artistNames to "". Otherwise every artist's name is joined
     * with single spaces and the result is trimmed, so artists "X" and "Y" give "X Y".
     */
    public void refreshArtistNames(){
        if(artists == null || artists.size() ==0){
            artistNames = "";
        } else {
            if(artists.size() == 1){
                artistNames = artists.get(0).getArtistName();
            }
            // The loop runs for one artist as well, so its result is the value that is finally
            // stored.
            StringBuilder names = new StringBuilder();
            for(Artist artist : artists){
                names.append(artist.getArtistName());
                names.append(" ");
            }
            artistNames = names.toString().trim();
        }
    }

    public String getGeneralInfoNote() {
        return generalInfoNote;
    }

    public void setGeneralInfoNote(String generalInfoNote) {
        this.generalInfoNote = generalInfoNote;
    }

	public String getTicketLimitNote() {
		return ticketLimitNote;
	}

	public void setTicketLimitNote(String ticketLimitNote) {
		this.ticketLimitNote = ticketLimitNote;
	}

    public String getWebInfoNote() {
        return webInfoNote;
    }

    public void setWebInfoNote(String webInfoNote) {
        this.webInfoNote = webInfoNote;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getOrderCount() {
        return orders != null ? orders.size() : 0;
    }

    public boolean hasOrders() {
        return orders != null && orders.size() > 0;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * Creates the list on the first call. Later calls skip any order that the list already
     * contains, using the Order's equals.
     */
    public void addOrder(Order order) {
        if (orders == null) {
            orders = new ArrayList<Order>();
            orders.add(order);
        } else if (!orders.contains(order)) {
            orders.add(order);
        }
    }

    /**
     * Does nothing for an empty input collection. When no list exists yet, the whole batch is
     * copied without a duplicate check; otherwise each order is added only if it is not already
     * present.
     */
    public void addOrders(Collection<Order> orders) {
        if (TmUtil.isEmpty(orders)) {
            return;
        }
        
        if(this.orders == null) {
            this.orders = new ArrayList<Order>();
            this.orders.addAll(orders);
        } else {
            for(Order order : orders) {
                if (!this.orders.contains(order)) {
                    this.orders.add(order);
                }                
            }
        }
    }


    /**
     * Returns a new list that combines the tickets of every order each time it is called, so
     * adding to or removing from it does not change the orders.
     */
    public List<PurchasedTicket> getPurchasedTickets() {
        List<PurchasedTicket> allTickets = new ArrayList<PurchasedTicket>();
        if(hasOrders()) {
            for(Order order : orders) {    
                if(!TmUtil.isEmpty(order.getPurchasedTickets())) {
                    allTickets.addAll(order.getPurchasedTickets());
                }
            }
        }
        
        return allTickets;
    }

    /**
     * Only orders that already hold purchased tickets have them cleared and replaced with the
     * given list; orders without tickets are left unchanged.
     */
    public void setPurchasedTickets(List<PurchasedTicket> purchasedTickets) {
        if(hasOrders()) {
            for(Order order : orders) {    
                if(!TmUtil.isEmpty(order.getPurchasedTickets())) {
                    order.getPurchasedTickets().clear();
                    order.setPurchasedTickets(purchasedTickets);
                }
            }
        }
    }
    
    /**
     * Adds up each order's own purchased-ticket count, and returns 0 when there are no orders.
     */
    public int getPurchasedTicketCount() {
        if(!hasOrders()) {
            return 0;
        }
        
        int ticketCount = 0;
        for(Order order : orders) {    
            ticketCount += order.getPurchasedTicketCount();
        }
        
        return ticketCount;
    }

    public int getSetListCount() {
        return setListCount;
    }

    public void setSetListCount(int setListCount) {
        this.setListCount = setListCount;
    }

    public List<Presale> getPresales() {
        return presales;
    }

    public void setPresales(List<Presale> presales) {
        this.presales = presales;
    }
    
    /**
     * The headliner is the artist with the lowest rank number, and on a tie the earlier artist in
     * the list is kept. For ranks 3, 1, 1 the first artist with rank 1 is returned.
     */
    public Artist getHeadlinerArtist() {
    	if(TmUtil.isEmpty(artists)) {
    		return null;
    	}
    	
    	Artist headliner = null;
    	for(final Artist nextArtist : artists) {
			if(headliner == null || nextArtist.getRank() < headliner.getRank()) {
				headliner = nextArtist;
			}
		}
    	
    	return headliner;
    }

    public boolean hasSeatingChartURL() {
        return (venue != null) && !TmUtil.isEmpty(venue.getSeatingChartURL());
    }

    public DateRange getOnSaleRange() {
        return onSaleRange;
    }

    public void setOnSaleRange(DateRange onSaleRange) {
        this.onSaleRange = onSaleRange;
    }

    public boolean isShellEvent() {
        return shellEvent;
    }

    public void setShellEvent(boolean shellEvent) {
        this.shellEvent = shellEvent;
    }
    
    public boolean isTmPlusEvent() {
        return tmPlusEvent;
    }
    
    public void setTmPlusEvent(final boolean tmPlusEvent) {
        this.tmPlusEvent = tmPlusEvent;
    }
    
    public boolean isGreyText() {
    	return greyText;
    }

    public void setGreyText(final boolean greyText) {
    	this.greyText = greyText;
    }

    public String getShellURL() {
        return shellURL;
    }

    public void setShellURL(String shellURL) {
        this.shellURL = shellURL;
    }
    
    public String getPartnerPhone() {
        return partnerPhone;
    }

    public void setPartnerPhone(String partnerPhone) {
        this.partnerPhone = partnerPhone;
    }
    
    public boolean supportsMDBarcodes() {
        return supportsMDBarcodes;
    }

    public void setSupportsMDBarcodes(final boolean supportsMDBarcodes) {
        this.supportsMDBarcodes = supportsMDBarcodes;
    }

    public long getRescheduledFrom() {
        return rescheduledFrom;
    }

    public void setRescheduledFrom(long rescheduledFrom) {
        this.rescheduledFrom = rescheduledFrom;
    }

    public long getPostponedFrom() {
        return postponedFrom;
    }
    
    public void setPostponedFrom(long postponedFrom) {
        this.postponedFrom = postponedFrom;
    }

    public long getCanceledOn() {
        return canceledOn;
    }
    
    public void setCanceledOn(long canceledOn) {
        this.canceledOn = canceledOn;
    }
    
    /**
     * Returns true when the on-sale range contains the current time. Otherwise it returns true
     * only if some presale's date range contains the current time.
     */
    public boolean areTicketsOnSale() {
    	if(onSaleRange != null && onSaleRange.containsCurrentTime()){
    		// Logs the range and its start and end in GMT before any result is returned.
    		logger.info(" --->onSaleRange "+onSaleRange);
    		if(onSaleRange!=null){
    			logger.info(" --->onSaleRange.getStart() "+new Date(onSaleRange.getStart()).toGMTString());
        		logger.info(" --->onSaleRange.onSaleRange.getEnd() "+new Date(onSaleRange.getEnd()).toGMTString());
    		}
    		if (startDate == null && onSaleRange != null && onSaleRange.containsCurrentTime()) {

    			return true;

    		} else if (startDate != null) {

    			return true;

    		} else if ( (  (rescheduledFrom <= 0) && (postponedFrom <= 0) && (canceledOn <= 0) ) || (eventDateText == null) ) {

    			return true;

    		} else {
    			return false;
    		}

    	} else {

    		// In the presale check, a null or empty presale list gives false, and presales with no
    		// date range are skipped.
    		if(TmUtil.isEmpty(presales)) return false;

    		for (Presale presale : presales) {

    			if (presale.getDate() != null && presale.getDate().containsCurrentTime()) {

    				return true;
    			}
    		}

    		return false;	
    	}
    }
    
    /**
     * An empty user id gives false without scanning. Otherwise the result is true as soon as any
     * order's user id equals the given id.
     */
    public boolean hasTicketsForUser(final String userId) {
    	
    	if(TmUtil.isEmpty(userId)) {
    		return false;
    	}
    	
    	if (orders != null) {
			for (final Order order : orders) {
				if (userId.equals(order.getUserId())) {
					return true;
				}
			}
		}
    	
    	return false;
    }
    
    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(String barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }
        
	public SortedSet<DynamicCell> getDynamicCells() {
		return dynamicCells;
	}

	public void setDynamicCells(SortedSet<DynamicCell> dynamicCells) {
		this.dynamicCells = dynamicCells;
	}
	
	/**
	 * Creates the set lazily as a TreeSet, which orders cells by their natural ordering. A cell
	 * that compares equal to one already in the set is not added.
	 */
	public void addDynamicCell(DynamicCell dynamicCell){
		if(dynamicCells == null){
			dynamicCells = new TreeSet<DynamicCell>();
		}

		dynamicCells.add(dynamicCell);

	}
	
	@Override
    public String toString() {
        StringBuilder builder = new StringBuilder("<");
        builder.append("id=");
        builder.append(getId());
        builder.append(", tapid=");
        builder.append(getTapId());
        builder.append(", title=");
        builder.append(getTitle());
        builder.append(", start=");
        builder.append(startDate == null ? "null" : startDate.toString());
        builder.append(", supporBarcodes=");
        builder.append(supportsMDBarcodes());
        
        builder.append(">");
        
        return builder.toString();
    }

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
	
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public void setBrandingDetail(final BrandingDetail branding) {
		this.branding = branding;
	}
	
	public BrandingDetail getBrandingDetail() {
		return this.branding;
	}
	
	
	/**
	 * Branding counts only when both banner image URLs are present and all three colour components
	 * are zero or more. A null branding object reads as unbranded.
	 */
	public boolean isBranded() {
		if(this.branding == null) {
			return false;
		}
		
		return !TmUtil.isEmpty(this.branding.getBannerBottomImgUrl())
				&& !TmUtil.isEmpty(this.branding.getBannerTopImgUrl())
				&& this.branding.getRed()   >= 0
				&& this.branding.getBlue()  >= 0
				&& this.branding.getGreen() >= 0; //red, blue and green must be set to a value other than -1
	}

	/**
	 * Compares important attributes between the local event and the newly downloaded event
	 * but ignores venue city, state, and FBId.
	 * @return true if the event is different (numerous attributes ignored, see method notes)
	 */
	public static boolean eventDataChanged(Event local, Event newEvent) {

		// Each check is ORed into dataChanged, so once one difference is found the remaining
		// comparisons are skipped. The text fields are compared with Utils.stringsMatch.
		boolean dataChanged    = (!Utils.stringsMatch(local.getTitle(), newEvent.getTitle())
									|| !Utils.stringsMatch(local.getShortTitle(), newEvent.getShortTitle()));
		
			dataChanged = dataChanged || !Utils.stringsMatch(local.getImageURL(), newEvent.getImageURL());

		    dataChanged = dataChanged || !Utils.stringsMatch(local.getEventDateText(), newEvent.getEventDateText());

		Date localStartDate = local.getStartDate();
		Date newStartDate   = newEvent.getStartDate();

			// A date counts as changed when only one side is null, or when both are set and point
			// to different instants; two null dates count as unchanged. The end date follows the
			// same rule.
			dataChanged = dataChanged ||
						  ((localStartDate == null && newStartDate != null) 
						   || (localStartDate != null && newStartDate == null));

			dataChanged = dataChanged ||
						  (localStartDate != null && newStartDate != null) 
						    && localStartDate.compareTo(newStartDate) != 0;
		
		Date localEndDate = local.getEndDate();
		Date newEndDate   = newEvent.getEndDate();

			dataChanged = dataChanged ||
						  ((localEndDate == null && newEndDate != null) 
						   || (localEndDate != null && newEndDate == null));
			
			dataChanged = dataChanged ||
						  (localEndDate != null && newEndDate != null) 
						    && localEndDate.compareTo(newEndDate) != 0;

		Venue localVenue = local.getVenue();
		Venue newVenue   = newEvent.getVenue();

			dataChanged = dataChanged ||
						  ((localVenue == null && newVenue != null) 
						   || (localVenue != null && newVenue == null));
			
			// This comparison runs only when both venues have a non-null id and a non-null name;
			// otherwise only a null-versus-present venue counts. For example, ids 5 and 6 with the
			// same name "Hall" count as unchanged.
			if (localVenue != null && newVenue != null &&
					localVenue.getId() != null && newVenue.getId() != null &&
					localVenue.getVenueName() != null && newVenue.getVenueName() != null) {
				
				// the venue counts as unchanged if either its id or its name matches
				dataChanged = dataChanged
							    || !(localVenue.getId().equals(newVenue.getId())
							        || localVenue.getVenueName().equals(newVenue.getVenueName()));
			}
			
			// The shell flag, the shell URL and barcode support are the last fields compared.
			dataChanged = dataChanged ||
								local.isShellEvent() != newEvent.isShellEvent();
				
			dataChanged = dataChanged ||
								!Utils.stringsMatch(local.getShellURL(), newEvent.getShellURL());
			
			dataChanged = dataChanged ||
								local.supportsMDBarcodes() != newEvent.supportsMDBarcodes();
		
		return dataChanged;

	}
	
	/**
	 * Given a Date (presumably of when this Event is taking place), test whether the expected 
	 * Date falls on the same day as this Event.
	 */
	public boolean isOnSameDay(Date startDate) {
		// Both Calendars use the device's default time zone. This event's start date and the
		// argument must both be set.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		cal1.setTime(this.getStartDate());
		cal2.setTime(startDate);




		// Compares the year and the day of the year, so 23:59 and 00:01 on the next day give
		// false, while 00:01 and 23:59 on the same day give true.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	
	/**
	 * When this is true the time should not be considered in event processing.
	 * @return isAllDayEvent
	 */
	public boolean isAllDayEvent() {
		return isAllDay;
	}

	public void setAllDayEvent(final boolean isAllDay) {
		this.isAllDay = isAllDay;
	}

   
    /**
     * 
     * Figures out if {@link Event #imageURL} is a URL of any kind, not just a Category URL.
     * 
     * @return True if the {@link #imageURL} exists and is a URL as defined 
     * 			in{@link CategoryImageHelper#isImageUrl(String)}
     */
    public boolean hasUrlImage() {
    	final String imageUrl = getImageURL();
    	if (TmUtil.isEmpty(imageUrl)) {
    		return false;
    	}
    	
        return CategoryImageHelper.isImageUrl(imageUrl);
    	
    }
    
    /**
     * 
     * Figures out if {@link Event #imageURL} is a Category URL as defined in {@link CategoryImageHelper#isCategoryImageURL(String)}.
     * 
     * @return True if the {@link #imageURL} exists and is a Category URL as defined 
     * 			in{@link CategoryImageHelper#isCategoryImageURL(String)}
     */
    public boolean hasCategoryImage() {
        final String imageURL = getImageURL();
        if (TmUtil.isEmpty(imageURL)) {
            return false;
        }
        
        return CategoryImageHelper.isCategoryImageURL(imageURL);
    }
    
    public Availability getAvailability() {
        return availability;
    }

    public void setAvailability(Availability availability) {
        this.availability = availability;
    }


    private Availability availability;
	
    public String getSnapshotImageBase() {
		return snapshotImageBase;
	}

	public void setSnapshotImageBase(String snapshotImageBase) {
		this.snapshotImageBase = snapshotImageBase;
	}
	
	public void setTicketTypeIdMap(final Map<String,TicketInfoForFilter> ticketTypeIdMap){
		this.ticketTypeIdMap = ticketTypeIdMap;
	} 
	
	@SuppressWarnings("rawtypes")
	public Map getTicketTypeIdMap(){
		
		// The map is built once and then reused. Tickets changed later are not reflected unless
		// setTicketTypeIdMap replaces the cached map first.
		if(ticketTypeIdMap != null){
			return ticketTypeIdMap;
		}
		
		ticketTypeIdMap = new HashMap<String, TicketInfoForFilter>();
		// Builds one entry per ticket, keyed by the ticket's id, so a later ticket with the same
		// id overwrites the earlier entry.
		for(final Ticket curr : this.tickets ){
			String id = curr.getId();
			String promoLabel = "";
			List<TicketPromo> promos = curr.getPromos();
			if (!TmUtil.isEmpty(promos)){
				// When several promos have info text, the last non-empty one becomes the label; a
				// ticket with none gets "".
				for(TicketPromo promo : promos){
					if(!TmUtil.isEmpty(promo.getInfoText())){
						promoLabel = promo.getInfoText();
					}
				}
			}
			final TicketInfoForFilter ticketTypeId = new TicketInfoForFilter(curr, promoLabel);
			ticketTypeIdMap.put(id,ticketTypeId);
		}
		
		return ticketTypeIdMap;
	}	
   
	/**
	 * Takes the current local time, sets it to 00:00:01, and moves it five years ahead. For
	 * example, 14:30 today becomes 00:00:01 on the same calendar date five years later.
	 */
	public static Date getLaterDate(){

		Time t = new Time();
		t.setToNow();
		t.hour = 0;
		t.minute = 0;
		t.second = 1;
		t.year += 5;
		// Passing true tells Time.toMillis to ignore its daylight-saving flag when converting to
		// epoch milliseconds.
		return new Date(t.toMillis(true));
	}

	public int getTicketLimit() {
		return ticketLimit;
	}

	public void setTicketLimit(int ticketLimit) {
		this.ticketLimit = ticketLimit;
	}

	public boolean didFetchHiResImage() {
		return didFetchHiResImage;
	}
	
	public void setDidFetchHiResImage(final boolean didFetchHiResImage) {
		this.didFetchHiResImage = didFetchHiResImage;
	}

	public Promoter getPromoter() {
		return promoter;
	}

	public void setPromoter(Promoter promoter) {
		this.promoter = promoter;
	}

	public String getMajorCategoryIdForAnalytics() {
		return majorCategoryIdForAnalytics;
	}

	public void setMajorCategoryIdForAnalytics(
			String majorCategoryIdForAnalytics) {
		this.majorCategoryIdForAnalytics = majorCategoryIdForAnalytics;
	}

	public String getMajorCategoryNameForAnalytics() {
		return majorCategoryNameForAnalytics;
	}

	public void setMajorCategoryNameForAnalytics(
			String majorCategoryNameForAnalytics) {
		this.majorCategoryNameForAnalytics = majorCategoryNameForAnalytics;
	}

	public String getMinorCategoryIdForAnalytics() {
		return minorCategoryIdForAnalytics;
	}

	public void setMinorCategoryIdForAnalytics(
			String minorCategoryIdForAnalytics) {
		this.minorCategoryIdForAnalytics = minorCategoryIdForAnalytics;
	}

	public String getMinorCategoryNameForAnalytics() {
		return minorCategoryNameForAnalytics;
	}

	public void setMinorCategoryNameForAnalytics(
			String minorCategoryNameForAnalytics) {
		this.minorCategoryNameForAnalytics = minorCategoryNameForAnalytics;
	}

	public String getHiResImageUrl() {
		return hiResImageUrl;
	}

	public void setHiResImageUrl(final String hiResImageUrl) {
		this.hiResImageUrl = hiResImageUrl;
	}


	public boolean isResaleSoftLanding() {
		return isResaleSoftLanding;
	}

	public void setResaleSoftLanding(final boolean isResaleSoftLanding) {
		this.isResaleSoftLanding = isResaleSoftLanding;
	}
	
	public String getVenueCountry() {
		return venueCountry;
	}

	public void setVenueCountry(final String venueCountry) {
		this.venueCountry = venueCountry;
	}

	public boolean hasTopPicksResaleOffer() {
		return hasTopPicksResaleOffer;
	}
	
	public void setHasTopPicksResaleOffer(final boolean hasTopPicksResaleOffer) {
		this.hasTopPicksResaleOffer = hasTopPicksResaleOffer;
	}
	
	/**
     * Returns the earliest presale date for this event
     * @return 0 if no presales for this event, absolute start date of the earliest presale if not.
     */
    public long getEarliestPresaleDate() {
    	// The first presale's start seeds the minimum, and each later start that is smaller
    	// replaces it. For starts 300, 100 and 200 the result is 100.
    	long earliestDate = 0;
    	
    	// Check if event has presales
    	if( !TmUtil.isEmpty(this.presales) ) {    		
    		long tempDate = 0;
    		// go through the array of presales for this event
    		for (int i = 0; i < this.presales.size(); i++) {    			
    			if (i == 0) {
    				tempDate = this.presales.get(i).getDate().getStart();
    			}
    			// check if there's an earlier presale than first
    			if (tempDate > this.presales.get(i).getDate().getStart() ) {
    				tempDate = this.presales.get(i).getDate().getStart();    				
    			}    			
    		}
    		// return earliest presale date for this event
    		earliestDate = tempDate;
    	}
    	
    	return earliestDate;
    } 
    
    /**
     * True for events in QC, whose price is displayed with fees.
     */
	public boolean shouldEventPriceBeDisplayedWithFees() {
		return this.shouldEventPriceBeDisplayedWithFees;
	}
	
	/**
	 * Uses the venue's region to determine if the event's taking place in Quebec.
	 */
	public void setShouldEventPriceBeDisplayedWithFees() {
		// Looks only at the venue region, matched to QC ignoring case, and does not check the
		// country; a missing venue or region gives false.
		this.shouldEventPriceBeDisplayedWithFees = (this.getVenue() != null
				&& this.getVenue().getRegion() != null
				&& this.getVenue().getRegion().equalsIgnoreCase(QUEBEC_REGION)) ? true : false;
	}
	
	
	public void setShouldEventPriceBeDisplayedWithFees(
			final boolean shouldEventPriceBeDisplayedWithFees) {
		this.shouldEventPriceBeDisplayedWithFees = shouldEventPriceBeDisplayedWithFees;
	}
	
	
	public boolean shouldDisplayBreakoutFees() {
		return this.shouldDisplayBreakoutFees;
	}
	
	public void setShouldDisplayBreakoutFees() {
		// The flag is assigned only when the venue's country abbreviation exists, and is true when
		// that abbreviation is CA ignoring case. Otherwise the earlier value is kept.
		if (this.getVenue() != null 
				&& this.getVenue().getCountry() != null
				&& this.getVenue().getCountry().getAbbrev() != null) {
			this.shouldDisplayBreakoutFees = this.getVenue().getCountry().getAbbrev().equalsIgnoreCase(CANADA) ? true : false;
		} 
	}
	
	
	public boolean shouldDisplayOrderProcessingFee() {
		return this.shouldDisplayOrderProcessingFee;
	}
	
	public void setShouldDisplayOrderProcessingFee() {
		// This method only ever sets the flag to true, for events in Canada outside Quebec; in
		// every other case the flag keeps its current value.
		if (this.isInCanada() && !this.isInQuebec()) {// events in Canada except QC
			this.shouldDisplayOrderProcessingFee = true;
		}
	}
	
	/* Returns true if event is in Canada
	 * 1] Checks to see if country code exists and if it matches agreed upon Canada code
	 * 2] Checks to see if country abbreviation exists and if it matches agreed upon Canada abbreviation
	 */
	public boolean isInCanada() {
		// A country id, when present, decides the result on its own by comparison with 124; the
		// abbreviation is consulted only when the id is null. Without a venue or country the
		// result is false.
		if ((this.getVenue() != null) 
				&& (this.getVenue().getCountry() != null)) {
			
			// Checking by country area code
			if((this.getVenue().getCountry().getId()) != null) {
				return Integer.valueOf(this.getVenue().getCountry().getId()) == CANADA_COUNTRY_CODE ? true : false;
				
			// Checking by country abbreviation if there's no country area code
			} else if (this.getVenue().getCountry().getAbbrev() != null) {
				return this.getVenue().getCountry().getAbbrev().equalsIgnoreCase(CANADA);
			// no location codes to check against
			} else {
				return false;
			}
		} 
		
		return false;
	}
	
	public boolean isInQuebec() {
		// Requires isInCanada as well as a region equal to QC ignoring case; isInOntario below
		// works the same way with ON.
		return (this.isInCanada() && this.getVenue() != null && this.getVenue().getRegion() != null) ? this.getVenue().getRegion().equalsIgnoreCase(QUEBEC_REGION) : false;
	}
	
	public boolean isInOntario() {
		return (this.isInCanada() && this.getVenue() != null && this.getVenue().getRegion() != null) ? this.getVenue().getRegion().equalsIgnoreCase(ONTARIO_REGION) : false;
	}

	@Override
	public int compareTo(Object another) {
		if (another instanceof Event) {
			Event anotherEvent = (Event)another;
			// Sorts in ascending order of reference distance, so 2.5 against 4.0 gives a negative
			// result. Any object that is not an Event compares as equal.
			return Double.compare(this.getReferenceDistance(), anotherEvent.getReferenceDistance());
		} else return 0;
	}
    
	public boolean isMasterSeries() {
		return isMasterSeries;
	}

	public void setMasterSeries(boolean isMasterSeries) {
		this.isMasterSeries = isMasterSeries;
	}
	
	public String getOrderProcessingFee() {
		return this.orderProcessingFee;
	}
	
	public void setOrderProcessingFee(final String fee) {
		this.orderProcessingFee = fee;
	}
	
	public String getExtraUrlParameters() {
		return additionalEventUrlParameters;
	}

	public void setExtraUrlParameters(final String additionalEventUrlParameters) {
		this.additionalEventUrlParameters = additionalEventUrlParameters;
	}
	
	public String getGenreId() {
		return genreId;
	}

	public void setGenreId(final String genreId) {
		this.genreId = genreId;
	}
}

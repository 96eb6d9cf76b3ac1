/*
 * Builds an OrderHistoryPage from a paged order-history response, grouping orders under their
 * events. The call path is parse to parseOrder to parseOrderEvent, sharing a per-call map keyed by
 * event id, and the first event seen for an id is kept. Most sections are optional: a missing
 * "orders" array makes parse return null instead of a page, an order without "events" is only
 * logged, and an event without "venue" gets no Venue. The response's "paging_key" is stored on the
 * page, and each order also keeps its display id and order type.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.OrderHistoryPage;
import com.obrenor.app.model.Venue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderHistoryV2Parser extends DefaultJSONParser<OrderHistoryPage> 
{
	private static Logger logger = LoggerFactory.getLogger(OrderHistoryV2Parser.class);
    
    @Override
    protected OrderHistoryPage parse(JSONObject json) throws ParseException 
    {
        // result stays null unless "orders" is present, so callers must handle a null page. An
        // empty "orders" array still yields a page with no events.
        OrderHistoryPage result = null;
        List<Event> events = new ArrayList<Event>();
        Map<String, Event> eventTapIdMap = new HashMap<String, Event>();
        
        try
        {
            JSONArray ordersArray = json.optJSONArray("orders");
            if (ordersArray != null)
            {
                result = new OrderHistoryPage();
                for (int i = 0; i < ordersArray.length(); i++) 
                {
                    JSONObject currEventJson = ordersArray.getJSONObject(i);
                    parseOrder(currEventJson, eventTapIdMap);
                }
                
                // Event order follows HashMap iteration over event ids, not the order in the
                // response.
                for (Map.Entry<String, Event> curr : eventTapIdMap.entrySet()) 
                {
                    Event e = curr.getValue();
                    events.add(e);
                    logger.debug("OrderHistoryV2Parser parse: added event " + e.getTapId() + "-" + e.getTitle());
                }
                result.setEvents(events);
                // optString yields "" when the response has no paging key.
                String pageKey = json.optString("paging_key");
                result.setPageKey(pageKey);               
            }
        }
        catch(JSONException e)
        {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
        
        return result;
    }
    
    /**
     * "date" and "id" are required, while "display_id" and "order_type" default to "". The same
     * Order instance is added to each event it lists.
     */
    private static void parseOrder(JSONObject orderJson, Map<String, Event> eventTapIdMap) throws JSONException, ParseException
    {
    	logger.debug("OrderHistoryV2Parser parseOrder");
    	
        Date orderDate = DateParserHelper.parseGMTISO8601Date(orderJson.getString("date"));
        
        //new order for this order id
        Order currOrder = new Order();
        currOrder.setId(orderJson.getString("id"));
        currOrder.setDisplayId(orderJson.optString("display_id"));
        currOrder.setOrderType(orderJson.optString("order_type"));
        currOrder.setDate(orderDate.getTime());
        
        // look for the event in the map.  if one doesn't exist, create it.
        JSONArray eventsArray = orderJson.optJSONArray("events");
    	logger.debug("OrderHistoryV2Parser - parseOrder orderId = " + currOrder.getId());
        // An order without "events" is still parsed but attached to nothing, so it does not appear
        // anywhere in the page.
        if (eventsArray != null) 
        {
			for (int j = 0; j < eventsArray.length(); j++) 
			{
				JSONObject currOrderEventJson = eventsArray.getJSONObject(j);
				Event e = parseOrderEvent(currOrderEventJson, eventTapIdMap);
				
				e.addOrder(currOrder);
			}
        }
        else
        {
        	//there should always be an event attached to an order
        	logger.debug("OrderHistoryV2Parser parseOrder - order has no events!");
        }
    }
    
    
    /**
     * Returns the cached Event for a known id, so a later order's event data never overwrites the
     * first. Events lacking "id" all share the "" key and merge into one.
     */
    private static Event parseOrderEvent(JSONObject orderEventJson, Map<String, Event> eventTapIdMap) throws JSONException, ParseException
    {
        //see if the event exists in the map
        String eventTapId = orderEventJson.optString("id");
        Event e = eventTapIdMap.get(eventTapId);
        if(e != null)
        {
            //event is already in the map, so the order was added elsewhere
        	logger.debug("OrderHistoryV2Parser parseOrder - existingEvent with id:" + eventTapId + " is not null");
            return e;
        }
        
        //this is not in the map, so create a new event for it
        e = new Event();
        e.setTapId(eventTapId);
        e.setShortTitle(orderEventJson.optString("name"));
        e.setTitle(e.getShortTitle());
        
        DateParserHelper.parseEventDate(orderEventJson.optJSONObject("eventdate"), e);
        
        JSONObject orderVenueJson = orderEventJson.optJSONObject("venue");
    	// Inside a present venue, the numeric "id" and "location.address" are still required, and
    	// any missing one fails the page.
    	if(orderVenueJson != null)
    	{
			Venue v = new Venue();
			v.setId(Integer.toString(orderVenueJson.getInt("id")));
			v.setVenueName(orderVenueJson.optString("name"));
			
			JSONObject address = orderVenueJson.getJSONObject("location").getJSONObject("address");
			v.setCity(address.optString("city"));
			
			JSONObject region = address.optJSONObject("region");
			if (region != null) 
			{
				v.setRegion(region.optString("abbrev"));
			}
			
			v.setPostCode(address.optString("postal_code"));
			// The time zone is read from "location" itself, not from the address object.
			v.setTimeZone(orderVenueJson.getJSONObject("location").optString("time_zone"));
			e.setVenue(v);
    	}
        
        JSONObject imageJson = orderEventJson.optJSONObject("event_image");
        if (imageJson != null) 
        {
            e.setImageURL(imageJson.optString("location"));
        }        
        
        
        //put the event up in the map 
        eventTapIdMap.put(eventTapId, e);
        return e;
    }
}

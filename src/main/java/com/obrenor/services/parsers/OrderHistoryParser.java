/*
 * Builds an OrderHistoryPage from an order-history JSON response by regrouping orders under the
 * events they belong to. parse feeds each entry of "orders" to parseOrder, which creates one Order
 * and attaches it to every event in that order's "events" array. parseOrderEvent looks each event
 * up by id in a map shared for the whole call and builds it only the first time that id is seen.
 * The page's event list is read from that map, so its order follows HashMap iteration, not the
 * input order.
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

public class OrderHistoryParser extends DefaultJSONParser<OrderHistoryPage> 
{
	private static Logger logger = LoggerFactory.getLogger(OrderHistoryParser.class);
    
    @Override
    protected OrderHistoryPage parse(JSONObject json) throws ParseException 
    {
        OrderHistoryPage result = new OrderHistoryPage();
        List<Event> events = new ArrayList<Event>();
        Map<String, Event> eventTapIdMap = new HashMap<String, Event>();
        
        try
        {
            // "orders" is required; if it is absent, the JSONException becomes a ParseException.
            JSONArray ordersArray = json.getJSONArray("orders");
            for (int i = 0; i < ordersArray.length(); i++) 
            {
                JSONObject currEventJson = ordersArray.getJSONObject(i);
                parseOrder(currEventJson, eventTapIdMap);
            }
            
            for (Map.Entry<String, Event> curr : eventTapIdMap.entrySet()) 
            {
                events.add(curr.getValue());
            }
            result.setEvents(events);
        }
        catch(JSONException e)
        {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
        
        return result;
    }
    
    /**
     * "date", "id" and "events" are all read with get* calls, so any one missing aborts the whole
     * page. A single Order instance is shared, so an order naming two events is added to both of
     * them. The date is stored as milliseconds since the epoch via Date.getTime.
     */
    private static void parseOrder(JSONObject orderJson, Map<String, Event> eventTapIdMap) throws JSONException, ParseException
    {
        Date orderDate = DateParserHelper.parseGMTISO8601Date(orderJson.getString("date"));
        
        //new order for this order id
        Order currOrder = new Order();
        currOrder.setId(orderJson.getString("id"));
        currOrder.setDate(orderDate.getTime());
        
        // look for the event in the map.  if one doesn't exist, create it.
        JSONArray eventsArray = orderJson.getJSONArray("events");
        for (int j = 0; j < eventsArray.length(); j++)
        {
            JSONObject currOrderEventJson = eventsArray.getJSONObject(j);
            Event e = parseOrderEvent(currOrderEventJson, eventTapIdMap);
            e.addOrder(currOrder);
        }
    }
    
    
    /**
     * Returns the cached Event when its id was seen before, so the first-seen name, date, venue
     * and image are kept. Ids come from optString, so events without "id" all share the "" key and
     * merge into one. A new event needs a "venue" object with "location.address" and a numeric
     * venue "id"; "region" and "event_image" are optional.
     */
    private static Event parseOrderEvent(JSONObject orderEventJson, Map<String, Event> eventTapIdMap) throws JSONException, ParseException
    {
        //see if the event exists in the map
        String eventTapId = orderEventJson.optString("id");
        Event e = eventTapIdMap.get(eventTapId);
        if(e != null)
        {
            //event is already in the map, so the order was added elsewhere
            return e;
        }
        
        //this is not in the map, so create a new event for it
        e = new Event();
        e.setTapId(eventTapId);
        e.setShortTitle(orderEventJson.optString("name"));
        // The title and the short title both take the "name" value.
        e.setTitle(e.getShortTitle());
        
        DateParserHelper.parseEventDate(orderEventJson.optJSONObject("eventdate"), e);
        
        JSONObject orderVenueJson = orderEventJson.getJSONObject("venue");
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
        
        JSONObject imageJson = orderEventJson.optJSONObject("event_image");
        if (imageJson != null) 
        {
            e.setImageURL(imageJson.optString("location"));
        }        
        e.setVenue(v);
        
        //put the event up in the map 
        eventTapIdMap.put(eventTapId, e);
        return e;
    }
}

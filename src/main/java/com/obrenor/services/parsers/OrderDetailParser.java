/*
 * Turns an order-detail JSON response into a flat list of PurchasedTicket objects: one per seat,
 * plus upsell entries. parse walks the order's "items" array in order. It sends "ticket" items to
 * parseTickets and "upsell" items to parseUpsells, and it remembers the most recent "delivery"
 * item. After the loop it copies order-level values onto every collected ticket: the barcode
 * signature, the delivery option and the transfer eligibility. Any JSONException raised in the
 * item loop is rethrown as a ParseException that carries the class name and the original message.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailParser extends DefaultJSONParser<List<PurchasedTicket>> 
{
    
    @Override
    protected List<PurchasedTicket> parse(JSONObject json) throws ParseException 
    {
        // If the "order" object is absent or empty, parse returns this empty list rather than
        // failing.
        List<PurchasedTicket> results = new ArrayList<PurchasedTicket>();
        
        JSONObject orderObj = json.optJSONObject("order");
        if(orderObj == null || orderObj.length() < 1 )
        {
            return results;
        }

        String orderNumber = orderObj.optString("order_number");
        String email = orderObj.optString("customer_email");
        // Holds whatever Utils.encrypt returns for the customer email. If that call throws, it
        // stays null and every ticket gets a null username.
        String username = null;
        try 
        {
            username = Utils.encrypt(email);
        } 
        catch (Exception e)
        {
            //NOTE: not important;
        }
        
        // Shared across all items. A later "delivery" item replaces an earlier one, so the last
        // one wins, and this single instance is set on every ticket at the end.
        DeliveryOption delivOpt = null;
        try
        {
            // getJSONArray throws when "items" is missing, so a missing array surfaces as a
            // ParseException below.
            JSONArray itemsArray = orderObj.getJSONArray("items");
            for( int i=0; i<itemsArray.length(); i++)
            {
                JSONObject item = itemsArray.optJSONObject(i);
				if(item != null)
                {
					String type = item.optString("type");
					if("delivery".equals(type))
					{
						delivOpt = new DeliveryOption();
						// Both values are read with getString, so a delivery item lacking either
						// key fails the whole parse.
						String carrier = item.getString("carrier");
						String service = item.getString("service_level");
						if(!TmUtil.isEmpty(carrier)  )
						{
							delivOpt.setCarrier(carrier);
						}
						if(!TmUtil.isEmpty(service) )
						{
							delivOpt.setServiceLevel(service);
						}
					}
					else if("ticket".equals(type))
					{
                        List<PurchasedTicket> tickets = parseTickets(item, orderNumber, username);
                        if(!TmUtil.isEmpty(tickets) ) 
                        {                            
                            results.addAll(tickets);
                        }
					}
					else if("upsell".equals(type) && results.size() > 0)
					{
					    // This branch runs only after at least one ticket has been collected, so
					    // an upsell listed before every ticket item is dropped. The upsell borrows
					    // the event id of the first ticket in results and is always parsed with
					    // ignoreVoided set to true.
					    PurchasedTicket parking = parseUpsells(item, results.get(0).getEventTapId(), orderNumber, username, true);
					    if(parking != null )
					    {
					        results.add(parking);
					    }
					}
				}            
            }            
        }
        catch (JSONException e)
        {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
        
        // optString gives "" when the key is absent, so tickets then receive an empty barcode
        // signature.
        String barcodeSig = orderObj.optString("barcode_signature");
        String transferEligibility = orderObj.optString("transfer_eligibility");
        
        if (!TmUtil.isEmpty(results)) {
            for (PurchasedTicket pt : results ) {
                pt.setBarcodeSignature(barcodeSig);
                pt.setDeliveryOption(delivOpt);
                if(!TmUtil.isEmpty(transferEligibility))
                {
                    // Only these four exact strings set a status. Any other non-empty value, for
                    // example "Available" with a capital letter, leaves the ticket's status
                    // untouched.
                    if(transferEligibility.equals("not available"))
                        pt.setTransferStatus(PurchasedTicket.Eligibility.NOT_AVAILABLE);
                    else if(transferEligibility.equals("available"))
                        pt.setTransferStatus(PurchasedTicket.Eligibility.AVAILABLE);
                    else if(transferEligibility.equals("transfer pending"))
                        pt.setTransferStatus(PurchasedTicket.Eligibility.PENDING);
                    else if(transferEligibility.equals("transfer complete"))
                        pt.setTransferStatus(PurchasedTicket.Eligibility.COMPLETE);
                }
            }
        }
        return results;
    }

    /**
     * Builds one PurchasedTicket from an upsell item. When ignoreVoided is false, a voided item
     * yields null. When it is true, "voided" is not consulted and the description is then
     * overwritten with a fixed text. The description prefers "long" and falls back to "short", and
     * both are read with getString, so a missing key throws JSONException.
     */
    protected PurchasedTicket parseUpsells(JSONObject json, String eventId, String orderNumber, String username, boolean ignoreVoided) throws JSONException 
    {
        if(json.optBoolean("voided") && !ignoreVoided) 
        {
            return null;
        }

        String type = json.optString("upsell_type");


        JSONObject descJson = json.optJSONObject("description");
        String desc = "";
        if(descJson != null)
        {
            desc = descJson.getString("long");
            if(TmUtil.isEmpty(desc))
            {
                desc = descJson.getString("short");
            }
        }
             
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setType(TicketType.valueOfRaw(type));
        ticket.setEventTapId(eventId);
        ticket.setOrderNumber(orderNumber);
        ticket.setUsername(username);
        ticket.setTicketTypeDescription(desc);
        
        if(ignoreVoided)
        {
            ticket.setTicketTypeDescription("PARKING AT $22.00 PER CAR");
        }
        
        return ticket;
    }
    
    
    /**
     * Expands one ticket item into num_seats tickets, pairing ticket i with seats[i] when that
     * entry exists. It returns null, not an empty list, when num_seats is missing (optInt gives 0)
     * or not positive. Example: num_seats 3 with a two-entry seats array gives three tickets, and
     * the third has section and row but no seat, barcode URL or seat id.
     */
    protected List<PurchasedTicket> parseTickets(JSONObject ticketJson, String orderNumber, String username) throws JSONException
    {
        boolean voided = ticketJson.optBoolean("voided");

        String eventId = ticketJson.optString("event_id");
        String section = ticketJson.optString("section");
        String row = ticketJson.optString("row");
        JSONArray seats = ticketJson.optJSONArray("seats");
        
        List<PurchasedTicket> results = null;
        
        Integer quantity =  ticketJson.optInt("num_seats");
        if(quantity != null && quantity > 0)
        {
            results = new ArrayList<PurchasedTicket>(quantity);
            for(int i=0; i<quantity; i++)
            {
                PurchasedTicket ticket = new PurchasedTicket();
                ticket.setType(TicketType.TICKET);
                if(!TmUtil.isEmpty(eventId) )
                { 
                    ticket.setEventTapId(eventId);
                }
                ticket.setOrderNumber(orderNumber);
                ticket.setUsername(username);
                
                if(!TmUtil.isEmpty(section) ) 
                {
                    ticket.setSection(section);
                }
                if(!TmUtil.isEmpty(row) ) 
                {
                    ticket.setRow(row);
                }
                
                if(seats != null && i < seats.length() )
                {
                    JSONObject seat = seats.getJSONObject(i);
                    if(seat != null)
                    {
                        ticket.setSeat(seat.optString("name"));
                        ticket.setBarcodeURL(seat.optString("barcode_url"));
                        String seatId = seat.optString("id");
                        if(!TmUtil.isEmpty(seatId)) 
                        {
                            // The seat id is stored together with the event id. When event_id is
                            // absent, eventId here is "".
                            ticket.setSeatId(eventId,seatId);
                        }
                    }
                }

                results.add(ticket);
            }
        }       
        
        return results;
    }

}

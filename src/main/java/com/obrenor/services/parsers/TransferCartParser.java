/*
 * Turns a transfer-cart JSON response into a TransferCart. parse sets the cart type from the
 * transfer token and walks the cart items. Each ticket-bearing item becomes one PurchasedTicket
 * per seat, and each item's totals are appended as Fee entries to one list. The delivery option
 * found in the items is attached to every ticket after the walk. parseTickets handles "ticket"
 * items, while parseItem handles all other non-delivery items and also copies a ticket type
 * description.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.TransferCart;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferCartParser extends DefaultJSONParser<TransferCart>
{
    public TransferCartParser()
    {}
    
    /**
     * If "cart" is missing, an empty TransferCart with no token, type, tickets or fees is
     * returned. Once "cart" exists, it must hold an "items" array, or the JSONException is
     * rethrown as a ParseException.
     */
    @Override
    public TransferCart parse(JSONObject j) throws ParseException
    {
        TransferCart tc = new TransferCart();
        
        List<PurchasedTicket> tickets = new ArrayList<PurchasedTicket>();

        JSONObject carto = j.optJSONObject("cart");
        if (carto == null)
        {
            return tc;
        }
        // optString yields "" for a missing token, so the contains check below cannot fail on
        // null, and a cart without a token is typed PRIMARY.
        String tToken = j.optString("transfer_token");

        tc.setTransferToken(tToken);
         
        // Any token containing "resale" marks the cart as resale. For example, "x-resale-7" gives
        // RESALE and "x-7" gives PRIMARY.
        if(tToken.contains("resale"))
        {
            tc.setCartType("RESALE");
        }
        else
        {
            tc.setCartType("PRIMARY");
        }

       
        try
        {
            JSONArray itemsArray = carto.getJSONArray("items");
            List<Fee> totalFees = new ArrayList<Fee>();
            tc.setTotalFees(totalFees);
            // Only one delivery option is kept. A later delivery item replaces an earlier one, and
            // if there is none, every ticket gets null.
            DeliveryOption deliveryOption = null;

            for (int i = 0; i < itemsArray.length(); i++)
            {
                JSONObject tix = itemsArray.optJSONObject(i);
                if (tix == null)
                {
                    continue;
                }
                // Items may arrive wrapped as {"item": {...}}. Unwrapping here lets the wrapped
                // and bare shapes be read the same way below.
                if (tix.has("item"))
                {
                    tix = tix.getJSONObject("item");
                }

                String type = tix.optString("type");
                if ("delivery".equals(type))
                {
                    // The delivery branch has no continue, so a delivery item's own totals are
                    // still added to the fee list below.
                    deliveryOption = new DeliveryOption();

                    String carrier = tix.optString("carrier");
                    String service_level = tix.optString("service_level");
                    String description = tix.optString("description");

                    // Empty strings are not set, so the option keeps its defaults for missing
                    // carrier, service level or description.
                    if (!TmUtil.isEmpty(carrier))
                    {
                        deliveryOption.setCarrier(carrier);
                    }
                    if (!TmUtil.isEmpty(service_level))
                    {
                        deliveryOption.setServiceLevel(service_level);
                    }
                    if (!TmUtil.isEmpty(description))
                    {
                        deliveryOption.setDescription(description);
                    }

                }
                // Individual Ticket and GA Items
                else if ("ticket".equals(type))
                {
                    // When an item yields no tickets, for instance because it is voided, continue
                    // also skips the totals block, so that item's fees are not added.
                    List<PurchasedTicket> parsed = parseTickets(tix);
                    if (TmUtil.isEmpty(parsed))
                    {
                        continue;
                    }
                    tickets.addAll(parsed);
                }
                
                else if ("transfer".equals(type))
                {
                    // Transfer items are read through parseItem, which adds the description of the
                    // item's first nested ticket.
                    List<PurchasedTicket> transferredTickets = parseItem(tix);
                    if (TmUtil.isEmpty(transferredTickets))
                    {
                        continue;
                    }
                    tickets.addAll(transferredTickets);
                }
                else
                {
                    List<PurchasedTicket> parsed = parseItem(tix);
                    if (TmUtil.isEmpty(parsed))
                    {
                        continue;
                    }
                    tickets.addAll(parsed);

                }

                // Fees are appended per item and not summed. Two ticket items that each carry
                // "grand" give two TOTAL_CHARGES entries. Each fee uses the same totals object's
                // currency_code, or "" when absent, and an amount of 0 when the value is missing
                // or not numeric. Per item, fees are added in the order delivery, grand, unpaid,
                // tax, fee, merchandise, upsell.
                JSONObject tots = tix.optJSONObject("totals");
                if (tots != null)
                {

                    if (tots.has("delivery"))
                    {
                        Fee deliveryFee = new Fee(FeeType.DELIVERY);
                        deliveryFee.setAmount( tots.optDouble("delivery", 0) );
                        deliveryFee.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(deliveryFee);
                    }

                    if (tots.has("grand"))
                    {
                        Fee totalFee = new Fee(FeeType.TOTAL_CHARGES);
                        totalFee.setAmount( tots.optDouble("grand", 0) );
                        totalFee.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(totalFee);
                    }

                    if (tots.has("unpaid"))
                    {
                        Fee balanceFee = new Fee(FeeType.BALANCE_DUE);
                        balanceFee.setAmount( tots.optDouble("unpaid", 0) );
                        balanceFee.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(balanceFee);
                    }

                    if (tots.has("tax"))
                    {
                        Fee taxFee = new Fee(FeeType.TAX);
                        taxFee.setAmount( tots.optDouble("tax", 0) );
                        taxFee.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(taxFee);
                    }
                    if (tots.has("fee"))
                    {
                        Fee totalFees2 = new Fee(FeeType.FEES);
                        totalFees2.setAmount( tots.optDouble("fee", 0) );
                        totalFees2.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(totalFees2);
                    }
                    if (tots.has("merchandise"))
                    {
                        Fee totalMerchandise = new Fee(FeeType.MERCHANDISE);
                        totalMerchandise.setAmount( tots.optDouble("merchandise", 0) );
                        totalMerchandise.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(totalMerchandise);
                    }
                    if (tots.has("upsell"))
                    {
                        Fee totalUpsell = new Fee(FeeType.UPSELL);
                        double amount = tots.optDouble("upsell", 0);
                        totalUpsell.setAmount(amount);
                        totalUpsell.setCurrency( tots.optString("currency_code", "") );
                        totalFees.add(totalUpsell);
                    }
                }

            }

            // The delivery item may come before or after the ticket items, so the tickets get it
            // once all items are read.
            for (PurchasedTicket ticket : tickets)
            {
                ticket.setDeliveryOption(deliveryOption);
            }
        }
        catch (JSONException json)
        {
            // The original JSONException is kept as the cause, so its stack is not lost.
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + json.getMessage(), json);
        }

        // Reached only when the try block completed, so the ticket list is set only after every
        // item has been read.
        tc.setPurchasedTickets(tickets);
        return tc;
    }

    /**
     * Expands one ticket item into num_seats PurchasedTickets. A voided item gives an empty list,
     * and a missing or non-positive num_seats gives null. GA items with no section or row get "GA"
     * and "-", and their seat stays "-".
     */
    protected List<PurchasedTicket> parseTickets(final JSONObject tix) throws JSONException
    {
        // Defensive: Have I been voided?
        Boolean isVoid = tix.optBoolean("voided");
        if (isVoid)
        {
            return Collections.emptyList();
        }

        String eventTapId = tix.optString("event_id");
        String section = tix.optString("section");
        String row = tix.optString("row");
        // optInt returns 0 for a missing key, so an item without num_seats produces no tickets and
        // the method returns null.
        Integer qty = tix.optInt("num_seats");
        // Reserved seats are numbered consecutively from this value. start_seat_number 12 with 3
        // seats gives "12", "13", "14". Without the key, numbering starts at -1.
        Integer startNum = tix.optInt("start_seat_number", -1);
        String seat = "-";

        Boolean isGA = tix.optBoolean("is_ga", false);
        if (isGA)
        {
            if (TmUtil.isEmpty(section))
            {
                section = "GA";
            }
            if (TmUtil.isEmpty(row))
            {
                row = "-";
            }
        }

        List<PurchasedTicket> tickets = null;

        if (qty != null && qty > 0)
        {
            tickets = new ArrayList<PurchasedTicket>(qty);
            for (int i = 0; i < qty; i++)
            {
                PurchasedTicket tt = new PurchasedTicket();
                tt.setType(TicketType.TICKET);

                if (!TmUtil.isEmpty(eventTapId))
                {
                    tt.setEventTapId(eventTapId);
                }

                tt.setGA(isGA);
                if (!isGA)
                {
                    // Only reserved tickets get a computed seat. GA tickets keep the initial "-".
                    seat = String.valueOf(startNum + i);
                }

                if (!TmUtil.isEmpty(section))
                {
                    tt.setSection(section);
                }

                if (!TmUtil.isEmpty(row))
                {
                    tt.setRow(row);
                }

                if (!TmUtil.isEmpty(seat))
                {
                    tt.setSeat(seat);
                }
                tickets.add(tt);
            }
        }

        return tickets;
    }

    /**
     * Works like parseTickets, with the same void, GA and seat-numbering rules. It also gives
     * every produced ticket the description of the first element of the item's "tickets" array, or
     * "" when that array is missing or empty.
     */
    protected List<PurchasedTicket> parseItem(final JSONObject ti) throws JSONException
    {
        // Defensive: Have I been voided?
        Boolean isVoid = ti.optBoolean("voided");
        if (isVoid)
        {
            return Collections.emptyList();
        }

        Boolean isGA = ti.optBoolean("is_ga", false);
        String eventTapId = ti.optString("event_id");
        String section = ti.optString("section");
        String row = ti.optString("row");
        Integer qty = ti.optInt("num_seats");
        Integer startNum = ti.optInt("start_seat_number", -1);
        String description = "";
        JSONArray t = ti.optJSONArray("tickets");
        if (t != null && t.length() > 0)
        {
            JSONObject t2 = t.optJSONObject(0);
            description = t2.optString("description");
        }

        String seat = "-";

        List<PurchasedTicket> tickets = null;

        if (isGA)
        {
            if (TmUtil.isEmpty(section))
            {
                section = "GA";
            }
            if (TmUtil.isEmpty(row))
            {
                row = "-";
            }
        }
        if (qty != null && qty > 0)
        {
            tickets = new ArrayList<PurchasedTicket>(qty);
            for (int i = 0; i < qty; i++)
            {
                PurchasedTicket tt = new PurchasedTicket();
                tt.setType(TicketType.TICKET);
                if (!TmUtil.isEmpty(eventTapId))
                {
                    tt.setEventTapId(eventTapId);
                }

                tt.setGA(isGA);
                if (!isGA)
                {
                    seat = String.valueOf(startNum + i);
                }

                if (!TmUtil.isEmpty(section))
                {
                    tt.setSection(section);
                }

                if (!TmUtil.isEmpty(row))
                {
                    tt.setRow(row);
                }
                if (!TmUtil.isEmpty(seat))
                {
                    tt.setSeat(seat);
                }
                // Unlike section, row and seat, the description is set even when empty, so tickets
                // from an item without nested tickets get "".
                tt.setTicketTypeDescription(description);

                tickets.add(tt);
            }
        }

        return tickets;
    }    
  
}

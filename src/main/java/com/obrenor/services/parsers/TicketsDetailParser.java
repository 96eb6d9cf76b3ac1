/*
 * Turns an order-detail JSON object into an Order whose purchased-ticket list holds only the
 * tickets and upsells that apply to the event id given through setEventTapId. parse reads
 * order-level data (void flag, customer email, delivery options), then sends each ticket through
 * parseTicket and each upsell through parseUpsell. Both delegate the shared fields to
 * parseTicketedItem, which filters by event, drops voided items, and builds location, transfer and
 * resale status, fees and a seat id. The allTicketsVoided field is shared state: parse resets it,
 * parseTicketedItem clears it for each accepted item, and parse copies it into the order's voided
 * flag at the end.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TicketsDetailParser extends DefaultJSONParser<Order> {

    private static Logger logger = LoggerFactory.getLogger(TicketsDetailParser.class);

    /**
     * Event id that every parsed item must list in its event_id or applies_to_event_ids;
     * parseTicketedItem drops items that do not match it.
     */
    private String eventTapId;
    /**
     * User id put on the order and on each ticket; when it is empty, tickets fall back to the
     * encrypted customer email.
     */
    private String username;

    /**
     * Stays true until parseTicketedItem accepts a non-voided item for the event; parse writes it
     * into Order.setVoided after both loops.
     */
    private boolean allTicketsVoided = true;

    @Override
    protected Order parse(JSONObject json) throws ParseException {

        List<PurchasedTicket> purchasedTicketList = new ArrayList<PurchasedTicket>();
        // Reset on every call so that a value left by an earlier call on the same instance does
        // not carry over.
        allTicketsVoided = true;

        Order order = new Order();
        order.setUserId(username);
        order.setPurchasedTickets(purchasedTicketList);

        try {
            String orderType = json.optString("order_type");
            order.setOrderType(orderType);

            //---- If the order is voided, just return it without parsing the tickets ----//
            boolean orderVoided = json.optBoolean("voided", false);
            order.setVoided(orderVoided);
            // An order voided at the top level comes back with no tickets and voided set to true,
            // skipping email encryption and delivery parsing.
            if (order.isVoided()) {
                return order;
            }

            //--- if there are no tickets and no upsells then we ignore ---//
            JSONArray ticketsArray = json.optJSONArray("tickets");
            JSONArray upsellsArray = json.optJSONArray("upsells");
            // Missing and empty arrays count the same. Such an order returns with an empty ticket
            // list, and its voided flag comes from the JSON rather than from allTicketsVoided.
            if ((ticketsArray == null || ticketsArray.length() < 1) && (upsellsArray == null || upsellsArray.length() < 1)) {
                return order;
            }

            String customerEmail = json.optString("customer_email");
            // Stays null when encryption throws; tickets then get a null username unless a
            // username was set.
            String encryptedEmail = null;
            try {
                encryptedEmail = Utils.encrypt(customerEmail);
            } catch (Exception e) {
                // leave the encrypted email empty if encryption fails
            }

            String barcode_signature = json.optString("barcode_signature");

            // Only one delivery option is kept for the whole order, and the same instance is
            // handed to every ticket built below; it stays null when neither delivery key exists.
            DeliveryOption deliveryOption = null;

            //
            // Parse delivery details
            //
            if (json.has("delivery")) {
                // The single "delivery" object wins over the "deliveries" array when both are
                // present. getJSONObject throws if the value is not an object, and parse turns
                // that into a ParseException.
                JSONObject deliveryObject = json.getJSONObject("delivery");
                deliveryOption = new DeliveryOption();

                String serviceLevel = deliveryObject.optString("service_level");
                String carrier = deliveryObject.optString("carrier");

                deliveryOption.setServiceLevel(serviceLevel);
                deliveryOption.setCarrier(carrier);

                JSONObject descriptionObject = deliveryObject.optJSONObject("description");
                if (descriptionObject != null) {
                    // The same short text fills both the description and the title.
                    deliveryOption.setDescription(descriptionObject.optString("short"));
                    deliveryOption.setTitle(descriptionObject.optString("short"));
                }

                if (deliveryObject.has("delivery_options")) {
                    List<ETicketDeliveryMethod> deliveryServiceLevels = new ArrayList<ETicketDeliveryMethod>();
                    JSONArray deliveryArray = deliveryObject.getJSONArray("delivery_options");
                    for (int i = 0; i < deliveryArray.length(); i++) {
                        JSONObject deliveryLevelObject = deliveryArray.getJSONObject(i);

                        ETicketDeliveryMethod deliveryMethod = new ETicketDeliveryMethod();

                        if (deliveryLevelObject.has("description")) {
                            JSONObject desc = deliveryLevelObject.getJSONObject("description");
                            deliveryMethod.setShortDescription(desc.optString("short", ""));
                            deliveryMethod.setLongDescription(desc.optString("long", ""));
                        }

                        // optInt gives 0 when rank is absent.
                        deliveryMethod.setRank(deliveryLevelObject.optInt("rank"));
                        deliveryMethod.setServiceLevel(deliveryLevelObject.optString("service_level", ""));

                        deliveryServiceLevels.add(deliveryMethod);
                    }
                    deliveryOption.setDeliveryOptionServiceLevels(deliveryServiceLevels);
                }

            }
            else if (json.has("deliveries")) {
                // Read only when "delivery" is absent.
                JSONArray deliveryArray = json.getJSONArray("deliveries");

                for (int i =0; i < deliveryArray.length(); i++) {
                    JSONObject deliveryObject = deliveryArray.optJSONObject(i);
                    if (deliveryObject == null) {
                        continue;
                    }
                    // Each object entry replaces the previous option, so the last one wins: with
                    // entries A and B, the order carries B's service level and carrier. Non-object
                    // entries are skipped.
                    deliveryOption = new DeliveryOption();

                    JSONObject descriptionObject = deliveryObject.optJSONObject("description");
                    if (descriptionObject != null) {
                        deliveryOption.setDescription(descriptionObject.optString("short"));
                    }
                    String serviceLevel = deliveryObject.optString("service_level");
                    String carrier = deliveryObject.optString("carrier");

                    deliveryOption.setServiceLevel(serviceLevel);
                    deliveryOption.setCarrier(carrier);
                }
            }

            //
            // Parse tickets
            //
            if (ticketsArray != null) {
                for (int i = 0; i < ticketsArray.length(); i++) {

                    JSONObject ticketObject = ticketsArray.optJSONObject(i);
                    if (ticketObject == null) {
                        continue;
                    }
                    // parseTicket returns null for items of another event or voided items; these
                    // are left out and do not clear allTicketsVoided.
                    PurchasedTicket ticket = parseTicket(ticketObject, order, null, encryptedEmail, deliveryOption);
                    if (ticket != null) {
                        // The order type is copied onto each accepted ticket here; the upsell loop
                        // does not set it.
                        ticket.setOrderType(order.getOrderType());
                        purchasedTicketList.add(ticket);
                    }
                }
            }

            //
            // Parse upsells
            //
            if (upsellsArray != null) {
                for (int i = 0; i < upsellsArray.length(); i++) {

                    JSONObject upsellObject = upsellsArray.optJSONObject(i);
                    if (upsellObject == null) {
                        continue;
                    }
                    PurchasedTicket upsellItem = parseUpsell(upsellObject, order, null, encryptedEmail, deliveryOption);
                    // parseTicketedItem builds the seat id from a chain of fallbacks, so an upsell
                    // is dropped only when every one of them ends empty.
                    if (upsellItem != null && !TmUtil.isEmpty(upsellItem.getSeatId())) { // Make sure each upsell has a seat id, if not discard it
                        purchasedTicketList.add(upsellItem);
                    }
                }
            }

            // These keys are copied only when present, so an absent key leaves the order's value
            // untouched.
            if (json.has("secnam_descriptor_e")) {
                order.setSecnamDescriptorE(json.optString("secnam_descriptor_e"));
            }

            if (json.has("secnam_descriptor_f")) {
                order.setSecnamDescriptorF(json.optString("secnam_descriptor_f"));
            }
        } catch (JSONException e) {
            // JSON structure errors, such as a missing order_date or a value of the wrong type,
            // and date parse failures both surface as ParseException, with the class and method
            // name prefixed to the message.
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        } catch (java.text.ParseException e) {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }

        // Overwrites the top-level flag read earlier. Once tickets have been examined, the order
        // counts as voided when no item was accepted, for example when every ticket belongs to
        // another event or is itself voided.
        order.setVoided(allTicketsVoided);
        return order;
    }

    /**
     * Adds ticket-only fields on top of parseTicketedItem: the type from verifyTicketType, the
     * barcode id, URL and display date, and the descriptions. Returns null when the shared parser
     * rejected the item.
     */
    private PurchasedTicket parseTicket(JSONObject ticketObject, Order order, String barcodeSignature, String encryptedEmail, DeliveryOption deliveryOption) throws java.text.ParseException, ParseException, JSONException {

        PurchasedTicket purchasedTicket = parseTicketedItem(ticketObject, order, barcodeSignature, encryptedEmail, deliveryOption);
        // If we weren't able to parse anything for this ticket, bounce
        if (purchasedTicket == null) {
            return null;
        }

        // Set the ticket type
        TicketType ticketType = verifyTicketType(ticketObject);
        purchasedTicket.setType(ticketType);

        // Id of the ticket barcode
        String barcodeId = ticketObject.optString("barcode_id");
        // Empty values are not written, so the ticket keeps whatever value it already had.
        if (!TmUtil.isEmpty(barcodeId)) {
            purchasedTicket.setBarcodeId(barcodeId);
        }

        // URI for the ticket barcode
        String barcodeUrl = ticketObject.optString("barcode_url");
        if (!TmUtil.isEmpty(barcodeUrl)) {
            purchasedTicket.setBarcodeURL(barcodeUrl);
        }

        //
        // Barcode display date
        //
        if (ticketObject.has("barcode_display_date")) {
            // getJSONObject throws if barcode_display_date is present but is not an object; only
            // its "value" string is stored.
            JSONObject barcodeDisplayDateObject = ticketObject.getJSONObject("barcode_display_date");
            String baroceDisplayValue = barcodeDisplayDateObject.optString("value");
            if (!TmUtil.isEmpty(baroceDisplayValue)) {
                purchasedTicket.setBarcodeDisplayDate(baroceDisplayValue);
            }
        }

        // A ticket takes this branch when the id in its upsell_type_description maps to one of
        // TicketType.UPSELL_TYPES.
        if (TicketType.UPSELL_TYPES.contains(ticketType)) {
            // Upsells: description from the type, long description from ticket_type_description
            purchasedTicket.setTicketTypeDescription(ticketType.getDisplayName());

            String eventName = ticketObject.optString("event_name");
            if (!TmUtil.isEmpty(eventName)) {
                purchasedTicket.setShortDescription(eventName);
            }
            // Required on this branch: getJSONObject throws JSONException when
            // ticket_type_description is missing, which fails the whole parse.
            JSONObject descObj = ticketObject.getJSONObject("ticket_type_description");
            purchasedTicket.setLongDescription(descObj.optString("description"));
        } else {
            // Optional on this branch; the description and the id are each set only when their key
            // exists.
            JSONObject descObj = ticketObject.optJSONObject("ticket_type_description");
            if (descObj != null && descObj.has("description")) {
                purchasedTicket.setTicketTypeDescription(descObj.optString("description"));
            }
            if (descObj != null && descObj.has("id")) {
                purchasedTicket.setTicketTypeId(descObj.optString("id"));
            }
        }

        return purchasedTicket;
    }

    /**
     * Defaults to TicketType.TICKET. Only when upsell_type_description exists is its id mapped
     * through TicketType.valueOfRaw, so an unknown id yields whatever that mapping returns.
     */
    private TicketType verifyTicketType(JSONObject ticketObject) throws JSONException {

        TicketType type = TicketType.TICKET;
        if (ticketObject.has("upsell_type_description")) {
            JSONObject upsellTypeObject = ticketObject.getJSONObject("upsell_type_description");
            String ticketPrefix = upsellTypeObject.optString("id");
            type = TicketType.valueOfRaw(ticketPrefix);
        }

        return type;
    }

    /**
     * Shares parseTicketedItem with parseTicket, then takes the type and type description from
     * upsell_type_description and the descriptions from the item's own short_description and
     * long_description. Unlike parseTicket, it does not read the barcode display date or
     * ticket_type_description.
     */
    private PurchasedTicket parseUpsell(JSONObject ticketObject, Order order, String barcodeSignature, String encryptedEmail, DeliveryOption deliveryOption) throws java.text.ParseException, ParseException, JSONException {

        PurchasedTicket purchasedTicket = parseTicketedItem(ticketObject, order, barcodeSignature, encryptedEmail, deliveryOption);

        // If we weren't able to parse anything for this upsell, bounce
        if (purchasedTicket == null) {
            return null;
        }

        // Set the ticket type
        JSONObject descObj = ticketObject.optJSONObject("upsell_type_description");
        if (descObj != null) {
            if (descObj.has("description")) {
                String descriptionValue = descObj.optString("description");
                purchasedTicket.setTicketTypeDescription(descriptionValue);
            }
            // Without an id key, no type is set here.
            if (descObj.has("id")) {
                String descriptionId = descObj.optString("id");
                purchasedTicket.setType(TicketType.valueOfRaw(descriptionId));
            }

            String shortDescription = ticketObject.optString("short_description");
            // optString gives an empty string when a key is absent, so these descriptions are set
            // to empty text rather than left unset.
            purchasedTicket.setShortDescription(shortDescription);

            String longDescription = ticketObject.optString("long_description");
            purchasedTicket.setLongDescription(longDescription);
        } else {
            // Without an upsell type description the upsell is treated as unsupported
            purchasedTicket.setType(TicketType.NOT_SUPPORTED);
        }

        // Id of the ticket barcode
        String barcodeId = ticketObject.optString("barcode_id");
        if (!TmUtil.isEmpty(barcodeId)) {
            purchasedTicket.setBarcodeId(barcodeId);
        }

        // URI for the ticket barcode
        String barcodeUrl = ticketObject.optString("barcode_url");
        if (!TmUtil.isEmpty(barcodeUrl)) {
            purchasedTicket.setBarcodeURL(barcodeUrl);
        }

        return purchasedTicket;
    }

    /**
     * Reads the fields shared by tickets and upsells. Returns null for an item that does not apply
     * to eventTapId or is voided, and clears allTicketsVoided for any item it returns. The display
     * id is written to the order even for items of other events. The order number and date are
     * written for matching items whether or not they are voided. Later items overwrite values
     * written by earlier ones.
     */
    private PurchasedTicket parseTicketedItem(JSONObject jsonObject, Order order, String barcodeSignature, String encryptedEmail, DeliveryOption deliveryOption) throws java.text.ParseException, ParseException, JSONException {

        PurchasedTicket purchasedTicket = new PurchasedTicket();
        Set<String> appliesToEventIds = new HashSet<String>();

        //
        //---- This is also used for general ticket related fields ----//
        //
        String displayId = jsonObject.optString("display_id");
        if (!TmUtil.isEmpty(displayId)) {
            purchasedTicket.setOrderDisplayNumber(displayId);
            order.setDisplayId(displayId);
        }

        //
        // Collect the event ids this item applies to, to match it to the proper order
        //
        String eventIdStr = jsonObject.optString("event_id");
        if (!TmUtil.isEmpty(eventIdStr)) {
            appliesToEventIds.add(eventIdStr);
        }

        //---- Additional event ids from "applies_to_event_ids" ----//
        if (jsonObject.has("applies_to_event_ids")) {
            // Event ids are merged into a set, so an id repeated between event_id and this array
            // is counted once.
            JSONArray eventIds = jsonObject.getJSONArray("applies_to_event_ids");
            for (int i = 0; i < eventIds.length(); i++) {
                appliesToEventIds.add((String) eventIds.get(i));
            }
        }

        //. if this ticket doesn't match the eventTapId, bounce
        if (TmUtil.isEmpty(appliesToEventIds) || !appliesToEventIds.contains(this.eventTapId)) {
            return null;
        }

        purchasedTicket.setEventTapId(this.eventTapId);

        String orderNumber = jsonObject.optString("order_number");
        if (!TmUtil.isEmpty(orderNumber)) {
            purchasedTicket.setOrderNumber(orderNumber);
            order.setId(orderNumber);
        }

        // getString throws JSONException when order_date is absent, so a matching item without it
        // fails the whole parse; a null result leaves the order date unset.
        Date orderDate = DateParserHelper.parseGMTISO8601Date(jsonObject.getString("order_date"));
        if (orderDate != null) {
            order.setDate(orderDate.getTime());
        }

        //---- Voided tickets are skipped ----//
        if (jsonObject.optBoolean("voided", false)) {
            return null;
        }

        //
        //----- Get the Location ----//
        boolean isGA = jsonObject.optBoolean("is_ga");
        // optBoolean gives false when is_ga is absent.
        purchasedTicket.setGA(isGA);
        String section = jsonObject.optString("section");
        String row = jsonObject.optString("row");
        String seat = jsonObject.optString("seat_name");

        // If this is GA, and the section is null/empty, change it to GA
        if (isGA) {
            // For GA, an empty or literal "null" section becomes "GA", an empty or literal "null"
            // row becomes "-", and the seat is always "-". Example: is_ga true, section "", row
            // "null" gives section GA, row -, seat -.
            if (TmUtil.isEmpty(section) || section.equalsIgnoreCase("null")) {
                section = "GA";
            }
            if (TmUtil.isEmpty(row) || row.equalsIgnoreCase("null")) {
                row = "-";
            }
            seat = "-";
        }
        // A literal "null" section is not stored on the ticket; row and seat are stored as read,
        // including empty values.
        if (!TmUtil.isEmpty(section) && !section.equalsIgnoreCase("null")) {
            purchasedTicket.setSection(section);
        }
        purchasedTicket.setRow(row);
        purchasedTicket.setSeat(seat);

        //
        //--- GET TRANSFER STATUS ---//
        //
        String transfer_eligibility = jsonObject.optString("transfer_eligibility");
        // A missing or unrecognised transfer_eligibility stays NOT_AVAILABLE; the mapped strings
        // are exact, case-sensitive matches.
        PurchasedTicket.Eligibility transferStatus = PurchasedTicket.Eligibility.NOT_AVAILABLE;
        if (!TmUtil.isEmpty(transfer_eligibility)) {
            if (transfer_eligibility.equals("not available")) {
                transferStatus = PurchasedTicket.Eligibility.NOT_AVAILABLE;
            } else if (transfer_eligibility.equals("available")) {
                transferStatus = PurchasedTicket.Eligibility.AVAILABLE;
            } else if (transfer_eligibility.equals("transfer pending")) {
                transferStatus = PurchasedTicket.Eligibility.PENDING;
            } else if (transfer_eligibility.equals("transfer complete")) {
                transferStatus = PurchasedTicket.Eligibility.COMPLETE;
            }
        }
        if (transferStatus != null) {
            purchasedTicket.setTransferStatus(transferStatus);
        }

        //
        //--- GET RESALE STATUS!! ---//
        //
        boolean postingAllowed = jsonObject.optBoolean("posting_allowed", false);
        if (postingAllowed) {
            purchasedTicket.setResaleStatus(PurchasedTicket.Eligibility.AVAILABLE_RESALE);
        }

        //
        //--- The resale status is derived from the posting status, defaulting to NOT_AVAILABLE_RESALE
        //
        PurchasedTicket.Eligibility resaleEligibility = PurchasedTicket.Eligibility.NOT_AVAILABLE_RESALE;
        //---- GETTING THE STATUS ----//
        String posting_status = jsonObject.optString("posting_status");
        // An absent or unrecognised posting_status leaves NOT_AVAILABLE_RESALE. DRAFT and both
        // pending-post spellings map to WAITING_LISTED_FOR_SALE, and CANCELED returns to
        // AVAILABLE_RESALE. NOT_AVAILABLE becomes PENDING only when the transfer status above is
        // PENDING, for example with transfer_eligibility "transfer pending".
        if (!TmUtil.isEmpty(posting_status)) {
            if ("PENDING_POSTED".equals(posting_status) || "PENDING_POST".equals(posting_status)) {
                //---- Ticket being posted ----//
                resaleEligibility = PurchasedTicket.Eligibility.WAITING_LISTED_FOR_SALE;
            } else if ("DRAFT".equals(posting_status)) {
                //---- Posting draft ----//
                resaleEligibility = PurchasedTicket.Eligibility.WAITING_LISTED_FOR_SALE;
            } else if ("AVAILABLE".equals(posting_status)) {
                //---- Ready to be posted ----//
                resaleEligibility = PurchasedTicket.Eligibility.AVAILABLE_RESALE;
            } else if ("POSTED".equals(posting_status)) {
                //---- Posted ----//
                resaleEligibility = PurchasedTicket.Eligibility.LISTED_FOR_SALE;
            } else if ("PENDING_CANCELED".equals(posting_status)) {
                //---- Posting being canceled ----//
                resaleEligibility = PurchasedTicket.Eligibility.PENDING_CANCELED;
            } else if ("CANCELED".equals(posting_status)) {
                //---- Posting canceled ----//
                resaleEligibility = PurchasedTicket.Eligibility.AVAILABLE_RESALE;
            } else if ("SOLD".equals(posting_status)) {
                //---- Ticket was sold ----//
                resaleEligibility = PurchasedTicket.Eligibility.SOLD;
            } else if ("PENDING_SOLD".equals(posting_status)) {
                //---- Ticket being sold ----//
                resaleEligibility = PurchasedTicket.Eligibility.PENDING_SOLD;
            } else if ("NOT_AVAILABLE".equals(posting_status)) {
                //---- if the posting_status is "not available" and the transfer is pending -> PENDING ----//
                resaleEligibility = transferStatus == PurchasedTicket.Eligibility.PENDING ? PurchasedTicket.Eligibility.PENDING : PurchasedTicket.Eligibility.NOT_AVAILABLE_RESALE;
            }
        }
        purchasedTicket.setResaleStatus(resaleEligibility);

        //---- Posting ID ----//
        String postingId = jsonObject.optString("posting_id");
        // posting_id goes to the post-request id and seat_posting_id to the posting id;
        // seat_posting_id is also one of the seat id fallbacks below.
        purchasedTicket.setPostRequestId(postingId);

        // Store the seat_posting_id
        String seatPostingId = jsonObject.optString("seat_posting_id");
        purchasedTicket.setPostingId(seatPostingId);

        int seatIndex = jsonObject.optInt("seat_index");
        // seat_index defaults to 0 when absent.
        purchasedTicket.setSeatIndex(seatIndex);

        int seat_increment = jsonObject.optInt("seat_increment", 0);
        // A missing, zero or negative seat_increment is stored as 1.
        purchasedTicket.setSeatIncrement(seat_increment > 0 ? seat_increment : 1);

        //---- Voided details ----//
        boolean voided = jsonObject.optBoolean("voided", false);
        if (voided) {
            String date_voided = jsonObject.optString("date_voided");

            purchasedTicket.setVoided(true);
            if (!TmUtil.isEmpty(date_voided)) {
                Date theDate = Utils.getYearMonthDayDateFormatter().parse(date_voided);
                purchasedTicket.setVoidedDate(theDate);
            }
        }

        //---- Checking if it came with a barcode signature as param ----//
        if (!TmUtil.isEmpty(barcodeSignature)) {
            purchasedTicket.setBarcodeSignature(barcodeSignature);
        }

        // The username wins when non-empty; otherwise the encrypted customer email is used, which
        // is null if encryption failed.
        String user = TmUtil.isEmpty(username) ? encryptedEmail : username;
        purchasedTicket.setUsername(user);

        //---- Delivery option of the order ----//
        purchasedTicket.setDeliveryOption(deliveryOption);

        //---- Checking for fees ----//
        JSONArray charges = jsonObject.optJSONArray("charges");
        // When a charges array is present, it alone supplies the fees and the per-field charges
        // below are ignored. Each entry must be an object, since getJSONObject throws otherwise;
        // entries with an empty sub_type are skipped through parseFeeItem's null result.
        if (charges != null) {
            int chargesSize = charges.length();
            for (int i = 0; i < chargesSize; i++) {
                JSONObject fee = charges.getJSONObject(i);
                Fee feeModel = parseFeeItem(fee);
                if (feeModel != null) {
                    purchasedTicket.addFee(feeModel);
                }
            }
        } else {
            //---- No charges array, build the fees from the individual price fields ----//
            if (jsonObject.has("facility_charge")) {
                // Per-field fees are built only for keys that exist, in the order facility charge,
                // price, distance charge, service charge, tax. A value that optDouble cannot read
                // as a number becomes 0.
                Fee feeModel = new Fee();
                feeModel.setType(FeeType.FACILITY_CHARGE);
                feeModel.setDescription("Facility Charge");

                double facilityCharge = jsonObject.optDouble("facility_charge", 0);
                feeModel.setAmount(facilityCharge);

                purchasedTicket.addFee(feeModel);
            }

            if (jsonObject.has("face_value")) {
                Fee feeModel = new Fee();
                feeModel.setType(FeeType.PRICE);
                feeModel.setDescription("Price");

                double faceValue = jsonObject.optDouble("face_value", 0);
                feeModel.setAmount(faceValue);

                purchasedTicket.addFee(feeModel);
            }

            if (jsonObject.has("distance_charge")) {
                Fee feeModel = new Fee();
                feeModel.setType(FeeType.DISTANCE_CHARGE);
                feeModel.setDescription("Distance Charge");

                double val = jsonObject.optDouble("distance_charge", 0);
                feeModel.setAmount(val);

                purchasedTicket.addFee(feeModel);
            }

            if (jsonObject.has("service_charge")) {
                Fee feeModel = new Fee();
                feeModel.setType(FeeType.SERVICE_CHARGE);
                feeModel.setDescription("Service Charge");

                double val = jsonObject.optDouble("service_charge", 0);
                feeModel.setAmount(val);

                purchasedTicket.addFee(feeModel);
            }

            if (jsonObject.has("tax")) {
                Fee feeModel = new Fee();
                feeModel.setType(FeeType.TAX);
                feeModel.setDescription("Tax");

                double val = jsonObject.optDouble("tax", 0);
                feeModel.setAmount(val);

                purchasedTicket.addFee(feeModel);
            }
        }

        //
        //----- Set exit portal ----//
        //
        String eventCode = jsonObject.optString("event_code", null);
        purchasedTicket.setEventCode(eventCode);

        String exitportal = jsonObject.optString("portal", null);
        // "portal" is read into both the exit portal and the portal. With a null default, these
        // fields stay null when their keys are absent instead of becoming empty strings.
        purchasedTicket.setExitPortal(exitportal);

        String host = jsonObject.optString("event_host", null);
        String portal = jsonObject.optString("portal", null);
        String portalDisplay = jsonObject.optString("portal_display", null);
        purchasedTicket.setPortal(portal);
        purchasedTicket.setPortalDisplay(portalDisplay);
        purchasedTicket.setEventHost(host);
        JSONArray textArray = jsonObject.optJSONArray("texts");
        // "texts" is preferred and the singular "text" key is the fallback. Entries are joined
        // with newlines and no trailing one, so ["Row 5","Gate B"] becomes "Row 5\nGate B", stored
        // through set6Line.
        if (textArray == null) {
            textArray = jsonObject.optJSONArray("text");
        }
        if (textArray != null) {
            StringBuilder sb = new StringBuilder();
            int textArrayLength = textArray.length();
            for (int i = 0; i < textArrayLength; i++) {
                sb.append(textArray.getString(i));
                if (i != textArrayLength - 1) {
                    sb.append("\n");
                }
            }

            purchasedTicket.set6Line(sb.toString());
        }

        // Fall back to other ids that could potentially be the seat id
        String seatId = jsonObject.optString("seat_id");
        // Seat id fallback chain: seat_id, id, seat_posting_id, seat_transfer_id, seat_xrs,
        // barcode_id, then a composite of section, row and seat joined by underscores. The
        // composite uses the values after the GA substitutions: section "101", row "5", seat "12"
        // gives "101_5_12", and a GA item with no section or row gives "GA_-_-".
        if (TmUtil.isEmpty(seatId)) {
            seatId = jsonObject.optString("id");
        }
        if (TmUtil.isEmpty(seatId)) {
            seatId = seatPostingId;
        }
        if (TmUtil.isEmpty(seatId)) {
            // Transfers
            seatId = jsonObject.optString("seat_transfer_id");
        }
        if (TmUtil.isEmpty(seatId)) {
            // XRS
            seatId = jsonObject.optString("seat_xrs");
        }
        if (TmUtil.isEmpty(seatId)) {
            seatId = jsonObject.optString("barcode_id");
        }
        if (TmUtil.isEmpty(seatId)) {
            // Final attempt - put together something that should be unique (section, row, seat)
            StringBuilder sb = new StringBuilder();
            if (!TmUtil.isEmpty(section)) {
                sb.append(section);
                sb.append("_");
            }
            if (!TmUtil.isEmpty(row)) {
                sb.append(row);
                sb.append("_");
            }
            if (!TmUtil.isEmpty(seat)) {
                sb.append(seat);
            }
            seatId = sb.toString();
        }

        // Stored with the item's own event_id, which is empty when the item matched only through
        // applies_to_event_ids.
        purchasedTicket.setSeatId(eventIdStr, seatId);

        String descriptorE = jsonObject.optString("secnam_descriptor_e", null);
        purchasedTicket.setSecnamDescriptorE(descriptorE);

        String descriptorF = jsonObject.optString("secnam_descriptor_f", null);
        purchasedTicket.setSecnamDescriptorF(descriptorF);

        //---- If we reach this, we at least added 1 non-voided ticket!! ----//
        allTicketsVoided = false;

        return purchasedTicket;
    }

    /**
     * Returns null for a null input or an empty sub_type, and the caller skips null fees. The type
     * comes from FeeType.valueOfRaw, and the price from PriceParserHelper.parsePrice applied to
     * the whole charge object.
     */
    private Fee parseFeeItem(JSONObject jsonObject) throws JSONException {
        Fee feeModel = null;
        if (jsonObject != null) {
            feeModel = new Fee();
            String subType = jsonObject.optString("sub_type");
            if (TmUtil.isEmpty(subType)) {
                return null;
            }

            feeModel.setType(FeeType.valueOfRaw(subType));
            feeModel.setDescription(jsonObject.optString("description"));

            feeModel.setPrice(PriceParserHelper.parsePrice(jsonObject));
        }
        return feeModel;
    }

    /**
     * Must be called before parse, because parseTicketedItem rejects every item whose event ids do
     * not contain this value; when it is unset, no item can match.
     */
    public void setEventTapId(String eventTapId) {
        this.eventTapId = eventTapId;
    }

    /**
     * Optional; when it is unset or empty, each ticket's username falls back to the encrypted
     * customer email.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}

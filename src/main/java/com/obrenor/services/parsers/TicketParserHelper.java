/*
 * Streams Jackson tokens from a ticket list into Ticket objects, reading one JSON object per
 * ticket. parseTickets walks the array and hands each element to parseTicket, which maps known
 * keys to setters and hands prices, areas and charges to the other parser helpers. Promotion
 * entries under "passwords" go through parsePromotions, which uses parsePrompt and parseInfo for
 * nested values. Every method expects the shared parser on the opening token of its structure and
 * leaves it on the matching closing token, so callers advance with nextToken afterwards.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPromo;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TicketParserHelper {
    private static Logger logger = LoggerFactory.getLogger(TicketParserHelper.class);

    /**
     * Expects the parser on the array's START_ARRAY; an empty array returns an empty list.
     */
    public static List<Ticket> parseTickets(JsonParser parser) throws ParseException, IOException {

        List<Ticket> tickets = new ArrayList<Ticket>();

        // move to list start
        parser.nextToken();

        // After the first nextToken the current token is either the first element's START_OBJECT
        // or END_ARRAY.
        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {

            Ticket ticket = parseTicket(parser);

            tickets.add(ticket);

            // move to next element
            parser.nextToken();
        }

        return tickets;
    }

    /**
     * Expects the parser on the ticket's START_OBJECT and returns with it on the matching
     * END_OBJECT.
     */
    public static Ticket parseTicket(JsonParser parser) throws ParseException, IOException {

        Ticket ticket = new Ticket();

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String key = parser.getCurrentName();
            // Moves from the field name onto its value, so each branch reads the value directly.
            parser.nextToken();

            if ("id".equals(key)) {
                ticket.setId(parser.getText());
                logger.debug("Ticket ID=" + ticket.getId());

            } else if ("description".equals(key)) {
                // The top-level "description" becomes the title; the one inside "quantities"
                // becomes the description.
                ticket.setTitle(parser.getText());

            } else if ("quantity".equals(key)) {
                // getIntValue requires a numeric token, while the getValueAsInt calls below also
                // convert numeric strings and fall back to 0.
                ticket.setQuantity(parser.getIntValue());

            } else if ("text".equals(key)) {
                ticket.setVipTicketOfferInfo(parser.getText());

            } else if ("link_text".equals(key)) {
                ticket.setVipLinkText(parser.getText());

            } else if ("link_url".equals(key)) {
                ticket.setVipLinkUrl(parser.getText());

            } else if ("quantities".equals(key)) {
                // Consumes the nested object up to its own END_OBJECT, so the outer loop resumes
                // at the next ticket field.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String quantityKey = parser.getCurrentName();
                    parser.nextToken();

                    if ("limit".equals(quantityKey)) {
                        ticket.setMaxQuantity(parser.getValueAsInt());

                    } else if ("exact".equals(quantityKey)) {
                        ticket.setExactQuantity(parser.getIntValue());

                    } else if ("description".equals(quantityKey)) {
                        ticket.setDescription(parser.getText());

                    } else if ("multiple".equals(quantityKey)) {
                        ticket.setMultipleQuantity(parser.getValueAsInt());

                    } else if ("minimum".equals(quantityKey)) {
                        ticket.setMinQuantity(parser.getValueAsInt());

                    } else {
                        parser.skipChildren();
                    }
                }

            } else if ("prices".equals(key)) {
                ticket.setPrices(PriceParserHelper.parseTicketPrices(parser));

            } else if ("areas".equals(key)) {
                ticket.setAreas(AreaParserHelper.parseAreasList(parser));

            } else if ("charges".equals(key)) {
                ticket.setCharges(ChargesParserHelper.parsePrimaryCartCharge(parser));

            } else if ("passwords".equals(key)) {
                parsePromotions(ticket, parser);

            } else {
                // Skips a whole nested object or array; for a scalar value it does nothing.
                parser.skipChildren();
            }
        }

        return ticket;
    }

    /**
     * Expects the parser on the START_ARRAY of promotion objects; each complete entry is added to
     * the ticket in array order.
     */
    private static void parsePromotions(Ticket ticket, JsonParser parser) throws IOException {

        // move to list start
        parser.nextToken();

        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            String promoId = null;
            String promoName = null;
            WeakHashMap<String, String> promoInfo = null;
            // -1 marks that no prompt id was found, which later drops the entry.
            int promoPromptId = -1;

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                parser.nextToken();

                if ("id".equals(key)) {
                    promoId = parser.getText();

                } else if ("name".equals(key)) {
                    promoName = parser.getText();

                } else if ("prompts".equals(key)) {
                    promoPromptId = parsePrompt(parser);

                } else if ("info".equals(key)) {
                    promoInfo = parseInfo(parser);

                } else {
                    parser.skipChildren();
                }
            }

            logger.debug("ticket id=" + ticket.getId() + ", promoId=" + promoId + ", promoName=" + promoName + ", promoPromptId=" + promoPromptId);

            // skip incomplete entries
            if (!TmUtil.isEmpty(promoId) && promoPromptId != -1) {
                TicketPromo promotion = new TicketPromo();
                promotion.setPromoId(promoId);
                promotion.setPromoName(promoName);
                promotion.setPromoPromptId(promoPromptId);

                // Info keys that were not present yield null from get and leave the matching
                // promotion field null.
                if (promoInfo != null) {
                    promotion.setInfoText(promoInfo.get("text"));
                    promotion.setLink(promoInfo.get("link"));
                    promotion.setLinkLabel(promoInfo.get("link_label"));
                    promotion.setTextLabel(promoInfo.get("text_label"));
                }

                ticket.addPromo(promotion);
            }

            // move to next element
            parser.nextToken();
        }

    }

    /**
     * Reads only the id of the first prompt; later prompts are passed over.
     */
    private static int parsePrompt(JsonParser parser) throws IOException {

        int promotionPromptId = -1;

        // move to list start
        parser.nextToken();

        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            if (promotionPromptId == -1) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String key = parser.getCurrentName();
                    parser.nextToken();

                    if ("id".equals(key)) {
                        String parsedPromoId = parser.getText();
                        if (!TmUtil.isEmpty(parsedPromoId)) {
                            promotionPromptId = Integer.parseInt(parsedPromoId);
                        }
                        // Skips the skipChildren call, since the parser is already on the scalar
                        // id value.
                        continue;
                    }

                    parser.skipChildren();
                }
            } else {
                // Once an id is found, each later prompt's START_OBJECT is skipped up to its
                // END_OBJECT.
                parser.skipChildren();
            }

            parser.nextToken();
        }

        return promotionPromptId;
    }

    /**
     * Called with the parser on the info object's START_OBJECT; it stops on that object's
     * END_OBJECT.
     */
    private static WeakHashMap<String, String> parseInfo(JsonParser parser) throws IOException {

        // move to first token inside the object
        parser.nextToken();

        WeakHashMap<String, String> map = new WeakHashMap<String, String>();
        while (parser.getCurrentToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();

            if ("text".equals(key)) {
                map.put("text", parser.getText());

            } else if ("link".equals(key)) {
                map.put("link", parser.getText());

            } else if ("link_label".equals(key)) {
                map.put("link_label", parser.getText());

            } else if ("text_label".equals(key)) {
                map.put("text_label", parser.getText());
            } else {
                parser.skipChildren();
            }

            parser.nextToken();
        }

        return map;
    }
}

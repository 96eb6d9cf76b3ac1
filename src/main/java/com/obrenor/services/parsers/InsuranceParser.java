package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.InsuranceChoice;
import com.obrenor.app.model.InsuranceEventCoverage;
import com.obrenor.app.model.InsuranceImage;
import com.obrenor.app.model.InsuranceOffer;
import com.obrenor.app.model.UIElement;
import com.obrenor.app.model.ticketInsurance.TicketInsuranceStyle;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Streaming parser for the insurance payload. It reads the root object's "insurance_offer",
 * "choices" and "event_coverages" fields into an Insurance and skips every other field. A field
 * missing from the input leaves the Insurance as its constructor made it, and a repeated field
 * overwrites the earlier value.
 */
public class InsuranceParser extends JacksonByteParser<Insurance> {

    private static Logger logger = LoggerFactory.getLogger(InsuranceParser.class);

    @Override
    public Insurance parse(JsonParser parser) throws ParseException {
        Insurance insurance = new Insurance();
        try {
            // Consumes the root START_OBJECT so the loop starts at the first field name.
            parser.nextToken();

            while (parser.nextToken() !=
                    JsonToken.END_OBJECT) {

                String elementName = parser.getCurrentName();
                // Moves from the field name onto its value. Each helper below expects to start on
                // the value's START_OBJECT or START_ARRAY and returns with the parser on the
                // matching END token, so the next nextToken() lands on the following field name.
                parser.nextToken();

                if ((elementName != null) || (parser.getText() != null)) {

                    if ("insurance_offer".equals(elementName)) {
                        logger.debug("Parsing INSURANCE_OFFER");
                        insurance.setInsuranceOffer(parseOffer(parser));
                    } else if ("choices".equals(elementName)) {
                        logger.debug("Parsing CHOICES");
                        insurance.setInsuranceChoices(parseChoices(parser));
                    } else if ("event_coverages".equals(elementName)) {
                        logger.debug("Parsing EVENT_COVERAGES");
                        insurance.setInsuranceEventCoverages(parseEventCoverages(parser));
                    } else {
                        // For an object or array value this skips to its end token. For a scalar
                        // it leaves the parser on the value, which the loop then steps past.
                        parser.skipChildren();
                    }
                } else {
                    // no field name and no text: end of input, return what was parsed so far.
                    return insurance;
                }
            }
        } catch (JsonParseException e) {
            // Any Jackson failure, including a numeric getter meeting a non-numeric value,
            // surfaces as a ParseException carrying only the message.
            throw new ParseException("JsonParseException:" + e.getMessage());
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }
        return insurance;
    }

    /**
     * The parser must already be on the offer's START_OBJECT. Header, intro, body, footer and
     * disclaimer are each an array of UI elements, and image_url is an object, not a string.
     */
    public InsuranceOffer parseOffer(JsonParser parser) throws IOException, ParseException {
        InsuranceOffer offer = new InsuranceOffer();

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            String elementName = parser.getCurrentName();
            parser.nextToken();

            if ((elementName != null) || (parser.getText() != null)) {

                if ("header".equals(elementName)) {
                    logger.debug("Parsing HEADER");
                    offer.setHeader(parseUIElements(parser));
                } else if ("image_url".equals(elementName)) {
                    logger.debug("Parsing INSURANCE_IMAGE_URL");
                    offer.setImage(parseImage(parser));
                } else if ("intro".equals(elementName)) {
                    logger.debug("Parsing INTRO");
                    offer.setIntro(parseUIElements(parser));
                } else if ("body".equals(elementName)) {
                    logger.debug("Parsing BODY");
                    offer.setBody(parseUIElements(parser));
                } else if ("footer".equals(elementName)) {
                    logger.debug("Parsing FOOTER");
                    offer.setFooter(parseUIElements(parser));
                } else if ("disclaimer".equals(elementName)) {
                    logger.debug("Parsing DISCLAIMER");
                    offer.setDisclaimer(parseUIElements(parser));
                } else {
                    parser.skipChildren();
                }
            } else {
                // no field name and no text: end of input, return what was parsed so far.
                return offer;
            }

        }
        return offer;
    }

    /**
     * Expects the parser on START_ARRAY and reads each element as a choice object. An empty array
     * yields an empty list.
     */
    private ArrayList<InsuranceChoice> parseChoices(JsonParser parser) throws IOException, ParseException {
        ArrayList<InsuranceChoice> insuranceChoices = new ArrayList<InsuranceChoice>();

        while (parser.nextToken() !=
                JsonToken.END_ARRAY) {

            InsuranceChoice choice = parseChoice(parser);
            insuranceChoices.add(choice);
        }
        return insuranceChoices;
    }

    private InsuranceChoice parseChoice(JsonParser parser) throws IOException, ParseException {
        InsuranceChoice choice = new InsuranceChoice();

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            String elementName = parser.getCurrentName();
            parser.nextToken();

            if ((elementName != null) || (parser.getText() != null)) {

                if ("id".equals(elementName)) {
                    logger.debug("Parsing ID");
                    choice.setId(parser.getText());
                } else if ("is_default".equals(elementName)) {
                    logger.debug("Parsing IS_DEFAULT");
                    // True only when the value's text is exactly "1", so 1 and "1" count but true,
                    // "true" and 1.0 give false.
                    choice.setDefault("1".equals(parser.getText()));
                } else if ("is_decline".equals(elementName)) {
                    logger.debug("Parsing IS_DECLINE");
                    choice.setDeclined("1".equals(parser.getText()));
                } else if ("display_rank".equals(elementName)) {
                    logger.debug("Parsing DISPLAY_RANK");
                    // getIntValue needs a numeric token, so a string such as "2" fails the whole
                    // parse.
                    choice.setDisplayRank(parser.getIntValue());
                } else if ("descriptions".equals(elementName)) {
                    logger.debug("Parsing DESCRIPTIONS");
                    choice.setDescriptions(parseUIElements(parser));
                } else if ("per_person_price".equals(elementName)) {
                    logger.debug("Parsing PER_PERSON_PRICE");
                    // Prices are read as float, and a JSON string here fails the same way
                    // display_rank does.
                    choice.setPerPersonPrice(parser.getFloatValue());
                } else if ("total_price".equals(elementName)) {
                    logger.debug("Parsing TOTAL_PRICE");
                    choice.setTotalPrice(parser.getFloatValue());
                } else if ("total_taxes".equals(elementName)) {
                    logger.debug("Parsing TOTAL_TAXES");
                    choice.setTotalTaxes(parser.getFloatValue());
                } else if ("total_admin_fees".equals(elementName)) {
                    logger.debug("Parsing TOTAL_ADMIN_FEES");
                    choice.setTotalAdminFees(parser.getFloatValue());
                } else {
                    parser.skipChildren();
                }
            } else {
                // no field name and no text: end of input, return what was parsed so far.
                return choice;
            }

        }
        return choice;
    }

    private ArrayList<InsuranceEventCoverage> parseEventCoverages(JsonParser parser) throws IOException, ParseException {
        ArrayList<InsuranceEventCoverage> insuranceEventCoverages = new ArrayList<InsuranceEventCoverage>();

        while (parser.nextToken() !=
                JsonToken.END_ARRAY) {

            InsuranceEventCoverage choice = parseEventCoverage(parser);
            insuranceEventCoverages.add(choice);
        }
        return insuranceEventCoverages;
    }

    private InsuranceEventCoverage parseEventCoverage(JsonParser parser) throws IOException, ParseException {
        InsuranceEventCoverage eventCoverage = new InsuranceEventCoverage();

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            String elementName = parser.getCurrentName();
            parser.nextToken();

            if ((elementName != null) || (parser.getText() != null)) {

                if ("event_id".equals(elementName)) {
                    logger.debug("Parsing EVENT_ID");
                    eventCoverage.setEventId(parser.getText());
                } else if ("is_covered".equals(elementName)) {
                    logger.debug("Parsing IS_COVERED");
                    // Same rule as is_default: only a value whose text is "1" marks the event
                    // covered.
                    eventCoverage.setCovered("1".equals(parser.getText()));
                } else {
                    parser.skipChildren();
                }
            } else {
                // no field name and no text: end of input, return what was parsed so far.
                return eventCoverage;
            }

        }
        return eventCoverage;
    }

    /**
     * The image is an object with path, width, height and placement. Width and height must be JSON
     * numbers.
     */
    private InsuranceImage parseImage(JsonParser parser) throws IOException, ParseException {
        InsuranceImage image = new InsuranceImage();

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            String elementName = parser.getCurrentName();
            parser.nextToken();

            if ((elementName != null) || (parser.getText() != null)) {

                if ("path".equals(elementName)) {
                    logger.debug("Parsing PATH");
                    image.setPath(parser.getText());
                }  else if ("width".equals(elementName)) {
                    logger.debug("Parsing WIDTH");
                    image.setWidth(parser.getIntValue());
                }  else if ("height".equals(elementName)) {
                    logger.debug("Parsing HEIGHT");
                    image.setHeight(parser.getIntValue());
                }  else if ("placement".equals(elementName)) {
                    logger.debug("Parsing PLACEMENT");
                    image.setPlacement(parser.getText());
                }  else {
                    parser.skipChildren();
                }
            } else {
                // no field name and no text: end of input, return what was parsed so far.
                return image;
            }

        }
        return image;
    }

    /**
     * Each array element must be an object, and the parser ends on the array's END_ARRAY.
     */
    private ArrayList<UIElement> parseUIElements(JsonParser parser) throws JsonParseException, IOException, ParseException {
        ArrayList<UIElement> elements = new ArrayList<UIElement>();

        while (parser.nextToken() !=
                JsonToken.END_ARRAY) {

            UIElement element = parseUIElement(parser);
            elements.add(element);
        }
        return elements;
    }

    private UIElement parseUIElement(JsonParser parser) throws IOException, ParseException {
        UIElement element = new UIElement();

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            String elementName = parser.getCurrentName();
            parser.nextToken();

            if ((elementName != null) || (parser.getText() != null)) {

                if ("style".equals(elementName)) {
                    logger.debug("Parsing UI_STYLE");
                    element.setStyle(TicketInsuranceStyle.getStyle(parser.getText()));
                    logger.debug("Parsing UI_STYLE");
                } else if ("text".equals(elementName)) {
                    // getStyle() here shows the parsed style only if "style" came before "text" in
                    // the object.
                    logger.debug("Parsing UI_TEXT: " + parser.getText() + " TicketInsuranceStyle: " + element.getStyle());
                    element.setText(parser.getText());
                } else if ("url".equals(elementName)) {
                    logger.debug("Parsing UI_URL");
                    element.setUrl(parser.getText());
                }  else if ("display_rank".equals(elementName)) {
                    logger.debug("Parsing UI_DISPLAY_RANK");
                    // This accepts both 3 and "3" because it parses the text. But "3.0", or a null
                    // whose text is "null", fails with a ParseException.
                    try {
                        element.setDisplayRank(Integer.parseInt(parser.getText()));
                    } catch (NumberFormatException e) {
                        throw new ParseException("NumberFormatException:" + e.getMessage());
                    }
                } else {
                    parser.skipChildren();
                }
            } else {
                // no field name and no text: end of input, return what was parsed so far.
                return element;
            }

        }
        return element;
    }

}

/*
 * Reads a branding response into a BrandingDetail object. It takes the event tap id from the root
 * and, from the nested "branding_info" object, header and sponsor image URLs, an RGB label colour,
 * and the terms title and text. Nested objects are walked with hand-written inner loops, each
 * stopping on its own END_OBJECT so the enclosing loop resumes at the next field. IO and parse
 * failures become ParseException with the class name and cause.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.BrandingDetail;
import com.dranotix.common.TmUtil;

import java.io.IOException;

public class BrandingParser extends JacksonByteParser<BrandingDetail> {
    @Override
    public BrandingDetail parse(JsonParser jp) throws ParseException {
        try {
            // Consumes the root START_OBJECT.
            jp.nextToken();
            BrandingDetail brandingDetail = new BrandingDetail();

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();

                if ("event_id".equals(fieldName)) {
                    brandingDetail.setEventTapId(jp.getText());
                } else if ("branding_info".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    // Inner fields are matched in any order, and this loop ends on branding_info's
                    // END_OBJECT.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        fieldName = jp.getCurrentName();
                        jp.nextToken();
                        if ("header_image".equals(fieldName)) {
                            String headerImg = jp.getText();
                            // Jackson's getText returns the text "null" for a JSON null. The image
                            // URL is kept only when it is non-empty and not that text, so JSON
                            // nulls leave the URL unset.
                            if (!TmUtil.isEmpty(headerImg) && !headerImg.equalsIgnoreCase("null")) {
                                brandingDetail.setBannerTopImgUrl(headerImg);
                            }
                        }
                        else if ("sponsor_image".equals(fieldName)) {
                            String subImg = jp.getText();
                            if (!TmUtil.isEmpty(subImg) && !subImg.equalsIgnoreCase("null")) {
                                brandingDetail.setBannerBottomImgUrl(subImg);
                            }
                        }
                        else if ("label_color".equals(fieldName)) {
                            // A null "label_color" leaves all three channels unset. Otherwise r, g
                            // and b are read as ints in any order, and a missing channel keeps its
                            // default.
                            if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    fieldName = jp.getCurrentName();
                                    jp.nextToken();
                                    if ("g".equals(fieldName)) {
                                        brandingDetail.setGreen(jp.getIntValue());
                                    } else if ("r".equals(fieldName)) {
                                        brandingDetail.setRed(jp.getIntValue());
                                    } else if ("b".equals(fieldName)) {
                                        brandingDetail.setBlue(jp.getIntValue());
                                    }
                                }
                            }
                        } else if ("terms_title".equals(fieldName)) {
                            brandingDetail.setTermsTitle(jp.getText());
                        } else if ("terms_text".equals(fieldName)) {
                            brandingDetail.setTermsDescription(jp.getText());
                        }
                    }
                } else {
                    jp.skipChildren();
                }
            }

            return brandingDetail;
        } catch (IOException e) {
            throw new ParseException(this.getClass().getSimpleName() + " is unable to parse Branding Object.", e);
        }
    }

}

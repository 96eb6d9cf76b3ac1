/*
 * Builds a Venue from a venue-detail response. The fields read with get* are required: id, name,
 * location, the address line1, city and postal code, the country id and box_office. If any is
 * missing, the JSONException becomes a ParseException. Other fields are optional. Box-office
 * values fill accessibility and phone only when the venue-level values are empty. The market id
 * must be set through setMarketId before parse so it reaches the Venue constructor.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Venue;
import com.dranotix.common.TmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueDetailParser extends DefaultJSONParser<Venue>
{
    /**
     * Stays null unless setMarketId is called. It persists across later parses on the same
     * instance.
     */
    String marketId = null;


    @Override
    protected Venue parse(JSONObject j) throws ParseException
    {
        try
        {

            Venue venue = new Venue(marketId);

            JSONObject ven = j.getJSONObject("venue");

            venue.setId(ven.getString("id"));
            venue.setVenueName(ven.getString("name"));
            venue.setPhone(Utils.extractPhoneNumber(ven.optString("phone_info")));
            venue.setAccessibilityInfo(ven.optString("accessibility"));
            
            JSONObject loc = ven.getJSONObject("location");
            // optDouble gives NaN for a missing coordinate, not 0.
            venue.setLatitude(loc.optDouble("latitude"));
            venue.setLongitude(loc.optDouble("longitude"));
               
            JSONObject addr = loc.getJSONObject("address");
            
            venue.setStreet(addr.getString("line1"));
            venue.setCity(addr.getString("city"));
            
            // The region is optional, and only its abbreviation is kept.
            JSONObject objRegion = addr.optJSONObject("region");
            if(objRegion != null)
            {
                venue.setRegion(objRegion.optString("abbrev"));
            }
            
            venue.setPostCode(addr.getString("postal_code"));

            Country country = new Country();
            JSONObject objCountry = addr.getJSONObject("country");

            country.setId(objCountry.getString("id"));
            venue.setCountry(country);
            
            // Reads the same "location" object again for the time zone, which becomes "" when
            // absent.
            JSONObject location = ven.getJSONObject("location");
            String timeZone = location.optString("time_zone");
            venue.setTimeZone(timeZone);


            // box office overrides...
                
            JSONObject bo = ven.getJSONObject("box_office");
            // These box-office texts are taken as given, with "" for missing keys.
            venue.setParkingInfo(bo.optString("parking_info"));
            venue.setTransportationInfo(bo.optString("public_transit_info"));
            venue.setMiscInfo(bo.optString("misc_info"));
            venue.setGeneralInfo(bo.optString("general_info"));
            venue.setDirectionInfo(bo.optString("directions"));
            
            // The venue's own accessibility text wins. The box-office text is used only when the
            // venue-level value is empty.
            if(TmUtil.isEmpty(venue.getAccessibilityInfo()))
            {
                venue.setAccessibilityInfo(bo.optString("accessibility"));
            }
            
            // The same fallback applies to the phone: the box-office phone_info is used only when
            // the venue-level phone extracted above is empty.
            if(TmUtil.isEmpty(venue.getPhone()))
            {
                venue.setPhone(Utils.extractPhoneNumber(bo.optString("phone_info")));
            }


            return venue;

        }
        catch(JSONException e)
        {
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) "+e.getMessage());
        }
    }

    /**
     * Must be called before parse, because the constructor call in parse is the only place the
     * market id is used.
     */
    public void setMarketId(String marketId)
    {
        this.marketId = marketId;
    }

}

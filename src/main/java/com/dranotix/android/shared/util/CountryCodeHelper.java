/*
 * Maps configured country numbers to delivery country codes and back, and loads the list of
 * countries the app offers. getSupportedCountries parses a bundled JSON country list and keeps
 * only those whose id appears in a resource array. The default helpers read one configured number
 * from resources and pass it through getCountryCode and, for the region, through
 * getDeliveryRegionCountryCode.
 */
package com.dranotix.android.shared.util;

import android.content.Context;

import com.obrenor.app.model.Country;
import com.obrenor.services.parsers.CountryListParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.dranotix.android.shared.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CountryCodeHelper {

    public static int getDefaultDeliveryCode(Context context) {
        return getCountryCode(context.getResources().getInteger(R.integer.tm_default_selected_country));
    }

    public static int getDefaultRegionCode(Context context) {
        // For example, configured 3 has no mapping, so getCountryCode gives -1 and the region
        // becomes 3. Configured 5 maps to the Ireland code and back to 5.
        return getDeliveryRegionCountryCode(getCountryCode(context.getResources().getInteger(R.integer.tm_default_selected_country)));
    }

    public static List<Country> getSupportedCountries(Context context) {
        // Despite its name, this array lists the country ids that are kept, not the ones dropped.
        int [] ignoredCountryList = context.getResources().getIntArray(R.array.tm_country_list);
        List<Country> ignorableCountryList = new ArrayList<Country>();
        try {
            CountryListParser countryListParser = new CountryListParser();
            List<Country> allCountryList = countryListParser.parse(Parsers.createJsonParser(context.getResources().openRawResource(R.raw.country_list)));
            return filterCountryList(ignoredCountryList, allCountryList);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On an IOException or ParseException the stack trace is printed and an empty list is
        // returned, so callers get an empty list rather than null.
        return ignorableCountryList;
    }


    private static List<Country> filterCountryList (int [] ignoredCountryList, List<Country> allCountryList){
        List<Country> filteredCountryList =  new ArrayList<Country>();
        if (allCountryList == null || ignoredCountryList == null){
            return filteredCountryList;
        }
        for (Country country : allCountryList) {
            // Ids must be numeric strings. A non-numeric id throws NumberFormatException, which
            // getSupportedCountries does not catch.
            int countryCode = Integer.parseInt(country.getId());
            for (int i = 0; i<ignoredCountryList.length;i++){
                // A country is added once per matching array entry, so an id repeated in the array
                // yields a duplicate country. The output keeps the order of allCountryList.
                if (countryCode == ignoredCountryList[i]){
                    filteredCountryList.add(country);
                }
            }

        }
        return filteredCountryList;

    }



    /**
     * Convert an integer in, to a country code we need
     * Can't just blindly return the number cause we have entries in country_list that doesn't
     * need a delivery code mapping - eg 3 or 9
     *
     * @param configuredCountryCode configured country value
     * @return delivery country code, or -1 if there is no mapping
     */
    public static int getCountryCode(int configuredCountryCode) {
        switch (configuredCountryCode) {
            case 1:
                return Country.US_COUNTRY_CODE; //USA
            case 2:
                return Country.CANADA_COUNTRY_CODE; //Canada
            case 4:
                return 998;
            case 5:
                return Country.IE_COUNTRY_CODE; //Ireland
            case 6:
                return 999;
            case 10:
                return Country.AU_COUNTRY_CODE;//Australia
            case 11:
                return Country.NZ_COUNTRY_CODE;//NZ
            default:
                return -1;
        }
    }

    public static int getDeliveryRegionCountryCode(int deliveryCountryCode) {
        // This reverses getCountryCode for its seven mapped inputs; for example, 999 gives 6 and
        // getCountryCode(6) gives 999. Both -1 and any unknown code give 3, so configured 3, 9 or
        // any other unmapped number ends up as region 3.
        switch (deliveryCountryCode) {
            case -1:
                return 3;
            case Country.US_COUNTRY_CODE:
                return 1; //USA
            case Country.CANADA_COUNTRY_CODE:
                return 2; //Canada
            case Country.IE_COUNTRY_CODE:
                return 5; //Ireland
            case 998:
                return 4;
            case 999:
                return 6;
            case Country.AU_COUNTRY_CODE:
                return 10; //Australia
            case Country.NZ_COUNTRY_CODE:
                return 11; //NZ
            default:
                return 3;
        }
    }
}

/*
 * Groups countries under one continent; both addCountry overloads append to countries and point
 * the country's continent back at this object.
 */
package com.valdevex.sipgetguru.Model;

import java.util.ArrayList;

public class ContinentType {
    public String name = "";
    public String code = "";
    public ArrayList<CountryType> countries;

    public ContinentType() {
        name = "";
        code = "";
        countries = new ArrayList<CountryType>();
    }

    public void addCountry(CountryType _country) {
        countries.add(_country);
        _country.continent = this;
    }

    /**
     * Nothing checks whether the country is already in the list, so calling this twice with the
     * same name adds two entries.
     */
    public void addCountry(String countryName, String countryCode) {
        CountryType tempCountry = new CountryType();
        tempCountry.countryName = countryName;
        tempCountry.countryCode = countryCode;
        tempCountry.continent = this;
        countries.add(tempCountry);
    }
}

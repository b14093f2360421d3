package com.evnotro.jimia.models;

import java.util.List;

/**
 * The city part of an AllInOneResult: the current city, its type ("open", "allcities" or another
 * value for a closed city) and the list of open cities.
 */
class CityState {

    List<String> cities;
    String currentCity;
    String cityType;

    @Override
    public String toString() {
        return "Cities[type:" + cityType + " current:" + currentCity + " cities:" + cities + "]";
    }

}

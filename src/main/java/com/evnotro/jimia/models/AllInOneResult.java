/*
 * Bundles, in one Response, the server's version-update info, the city state and the local user.
 * The constructor creates the version object and a city state with an empty city list. The local
 * user stays null until setLocalUser is called. The setters fill these parts in place.
 * setLocalUser copies the current city into the user, so setCurrentCity must run first for the
 * user to get it.
 */
package com.evnotro.jimia.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllInOneResult extends Response {

    private JimiVersion versionUpdate;
    private CityState cityState;
    private LocalUser localUser;

    public AllInOneResult() {
        this.versionUpdate = new JimiVersion();
        this.cityState = new CityState();
        this.cityState.cities = new ArrayList<String>();
    }

    public void addCity(String city) {
        this.cityState.cities.add(city);
    }

    public String getCity() {
        return this.cityState.currentCity;
    }

    /**
     * Read-only view of the live list, so later addCity calls show through it.
     */
    public List getCityList() {
        return Collections.unmodifiableList(this.cityState.cities);
    }

    public String getCurrentCity() {
        return this.cityState.currentCity;
    }

    public LocalUser getLocalUser() {
        return this.localUser;
    }

    public JimiVersion getVersionUpdate() {
        return versionUpdate;
    }

    /**
     * False while no local user has been set.
     */
    public boolean isBlocked() {
        return this.localUser != null ? this.localUser.isBlocked() : false;
    }

    /**
     * Expects setCityType to have run first; only the types open and allcities count as opened.
     */
    public boolean isCityOpened() {
        return this.cityState.cityType.equals("open")
                || this.cityState.cityType.equals("allcities");
    }

    public boolean isUpdateNeeded() {
        return this.versionUpdate.isUpdateNeeded();
    }

    public void setCityType(String type) {
        this.cityState.cityType = type;
    }

    public void setCurrentCity(String city) {
        this.cityState.currentCity = city;
    }

    public void setLocalUser(LocalUser user) {
        this.localUser = user;
        this.localUser.setCity(this.cityState.currentCity);
    }

    public void setVersionMsg(String msg) {
        this.versionUpdate.setMessage(msg);
    }

    public void setVersionUpdate(int update) {
        this.versionUpdate.setUpdate(update);
    }

    public void setVersionUrl(String url) {
        this.versionUpdate.setDownloadUrl(url);
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + this.versionUpdate + "\n"
                + this.cityState + "\n" + this.localUser;
    }

}

/*
 * A bean for one map point with an Integer id and Double coordinates.
 */
package com.calvitec.macroEconomy.model;

/**
 * calvitec_map_leader: a point of the leaders' map
 */
public class CalvitecMapLeader {
    private Integer id;
    /**
     * Either coordinate may be null; CalvitecMapLeaderExample has criteria that leave such rows
     * out.
     */
    private Double longitude;
    private Double latitude;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}

// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): an image of a rich message.
package com.cisdi.nudgeplus.tmsbeans.model;

public class RichMedia {
    private String media_id;
    private String name;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

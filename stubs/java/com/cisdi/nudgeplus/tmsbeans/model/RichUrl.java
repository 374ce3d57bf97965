// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): a link of a rich message.
package com.cisdi.nudgeplus.tmsbeans.model;

public class RichUrl {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

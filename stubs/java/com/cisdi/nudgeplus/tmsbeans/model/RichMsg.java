// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): a message with images and links.
package com.cisdi.nudgeplus.tmsbeans.model;

import java.util.List;

public class RichMsg {
    private String title;
    private String body;
    private long xtime;
    private List<RichMedia> imgList;
    private List<RichUrl> urlList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getXtime() {
        return xtime;
    }

    public void setXtime(long xtime) {
        this.xtime = xtime;
    }

    public List<RichMedia> getImgList() {
        return imgList;
    }

    public void setImgList(List<RichMedia> imgList) {
        this.imgList = imgList;
    }

    public List<RichUrl> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<RichUrl> urlList) {
        this.urlList = urlList;
    }
}

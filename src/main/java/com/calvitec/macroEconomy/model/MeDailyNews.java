/*
 * A bean for one news item placed in a report: the same fields as CalvitecDataNews plus dailyId,
 * which holds the id of the MeDaily it belongs to.
 */
package com.calvitec.macroEconomy.model;

import java.util.Date;

/**
 * me_daily_news: a news item of a report
 */
public class MeDailyNews {
    private String id;
    private String title;
    private String summary;
    private String link;
    private Date infoDate;
    /**
     * MeDailyNewsExample filters on this column; the batch test expects two such rows for today's
     * report after CisdiETL runs.
     */
    private String dailyId;
    /**
     * Position within the report; null when unset.
     */
    private Integer seq;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getInfoDate() {
        return infoDate;
    }

    public void setInfoDate(Date infoDate) {
        this.infoDate = infoDate;
    }

    public String getDailyId() {
        return dailyId;
    }

    public void setDailyId(String dailyId) {
        this.dailyId = dailyId;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}

/*
 * A bean for one price row in a report: the value fields of CalvitecData with a String id, plus
 * dailyId naming its MeDaily and seq for its position.
 */
package com.calvitec.macroEconomy.model;

import java.util.Date;

/**
 * me_daily_table: a price row of a report
 */
public class MeDailyTable {
    private String id;
    private String dimId;
    private String name;
    private Float data;
    /**
     * The batch test expects the change from the previous value here: 200 then 190 gives 190 - 200
     * = -10 in today's report.
     */
    private Float dataChange;
    private Float changePercent;
    /**
     * MeDailyTableExample can filter on this column together with dailyId.
     */
    private String infoType;
    private Date infoDate;
    /**
     * Links the row to MeDaily.id; the tests reach price rows only by joining on it.
     */
    private String dailyId;
    private Integer seq;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDimId() {
        return dimId;
    }

    public void setDimId(String dimId) {
        this.dimId = dimId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getData() {
        return data;
    }

    public void setData(Float data) {
        this.data = data;
    }

    public Float getDataChange() {
        return dataChange;
    }

    public void setDataChange(Float dataChange) {
        this.dataChange = dataChange;
    }

    public Float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(Float changePercent) {
        this.changePercent = changePercent;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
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

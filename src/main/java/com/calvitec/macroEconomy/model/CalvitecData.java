/*
 * A bean for one dated indicator value; dimId holds a DimEconomicData id, and the batch test
 * expects CisdiETL to fill it by matching a crawled name against that dictionary.
 */
package com.calvitec.macroEconomy.model;

import java.util.Date;

/**
 * calvitec_data: one indicator value of one day
 */
public class CalvitecData {
    private Integer id;
    private String dimId;
    private String name;
    /**
     * Float keeps about seven significant digits, so larger figures are rounded when stored here.
     */
    private Float data;
    private Float dataChange;
    /**
     * A percentage of the previous value: in the batch test, 200 followed by 190 gives (190 - 200)
     * / 200 × 100 = -5.
     */
    private Float changePercent;
    private String infoType;
    private Date infoDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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
}

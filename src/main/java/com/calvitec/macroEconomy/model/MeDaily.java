/*
 * A bean for the head row of one daily report: MeDailyNews and MeDailyTable rows point at its id
 * through dailyId, and the batch tests expect a run of CisdiETL or TaskRunner to leave a report
 * whose publishDay is today, with its news and price rows attached.
 */
package com.calvitec.macroEconomy.model;

import java.util.Date;

/**
 * me_daily: a daily report
 */
public class MeDaily {
    /**
     * A String key, which the news and price rows copy into their dailyId.
     */
    private String id;
    private String name;
    /**
     * yearNum, totalNum and the other Integer fields are wrappers, so an unset value is null, not
     * 0.
     */
    private Integer yearNum;
    private Integer totalNum;
    /**
     * MeDailyExample compares it with publish_day =, so a lookup must pass the exact stored value;
     * the tests find it by today's date.
     */
    private Date publishDay;
    private Date modifyDate;
    private String title1;
    private String title11;
    private String title12;
    private String title2;
    private Integer state;
    /**
     * MeDailyExample can filter on this column through andValidEqualTo.
     */
    private Integer valid;
    /**
     * Each person or department is held as an id and a name side by side; the class does not
     * derive one from the other, so both have to be set together.
     */
    private String checkorId;
    private String checkorName;
    private String approverId;
    private String approverName;
    private String deptId;
    private String deptName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getYearNum() {
        return yearNum;
    }

    public void setYearNum(Integer yearNum) {
        this.yearNum = yearNum;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Date getPublishDay() {
        return publishDay;
    }

    public void setPublishDay(Date publishDay) {
        this.publishDay = publishDay;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle11() {
        return title11;
    }

    public void setTitle11(String title11) {
        this.title11 = title11;
    }

    public String getTitle12() {
        return title12;
    }

    public void setTitle12(String title12) {
        this.title12 = title12;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getValid() {
        return valid;
    }

    public void setValid(Integer valid) {
        this.valid = valid;
    }

    public String getCheckorId() {
        return checkorId;
    }

    public void setCheckorId(String checkorId) {
        this.checkorId = checkorId;
    }

    public String getCheckorName() {
        return checkorName;
    }

    public void setCheckorName(String checkorName) {
        this.checkorName = checkorName;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}

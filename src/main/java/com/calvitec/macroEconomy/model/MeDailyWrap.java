/*
 * Bundles one daily report (MeDaily) with three lists: tables and stocks, both MeDailyTable, and
 * news items (MeDailyNews). It is a plain holder with getters and setters and does no validation,
 * so any field may be null until it is set.
 */
package com.calvitec.macroEconomy.model;

import java.util.List;

/**
 * 研报类
 */
public class MeDailyWrap {

    protected MeDaily meDaily;

    protected List<MeDailyTable> meDailyTableList;

    /**
     * Holds the same element type as meDailyTableList, so stock rows and table rows differ only by
     * the list they are put in.
     */
    protected List<MeDailyTable> meDailyStockList;

    protected List<MeDailyNews> meDailyNewsList;

    public MeDaily getMeDaily() {
        return meDaily;
    }

    public void setMeDaily(MeDaily meDaily) {
        this.meDaily = meDaily;
    }

    public List<MeDailyTable> getMeDailyTableList() {
        return meDailyTableList;
    }

    public void setMeDailyTableList(List<MeDailyTable> meDailyTableList) {
        this.meDailyTableList = meDailyTableList;
    }

    public List<MeDailyNews> getMeDailyNewsList() {
        return meDailyNewsList;
    }

    public void setMeDailyNewsList(List<MeDailyNews> meDailyNewsList) {
        this.meDailyNewsList = meDailyNewsList;
    }

    public List<MeDailyTable> getMeDailyStockList() {
        return meDailyStockList;
    }

    public void setMeDailyStockList(List<MeDailyTable> meDailyStockList) {
        this.meDailyStockList = meDailyStockList;
    }

    @Override
    public String toString() {
        // Each field appears twice, once read directly and once through its getter, followed by
        // the class, the identity-based hashCode and Object's own toString.
        return "MeDailyWrap [meDaily=" + meDaily + ", meDailyTableList=" + meDailyTableList + ", meDailyStockList="
                + meDailyStockList + ", meDailyNewsList=" + meDailyNewsList + ", getMeDaily()=" + getMeDaily()
                + ", getMeDailyTableList()=" + getMeDailyTableList() + ", getMeDailyNewsList()=" + getMeDailyNewsList()
                + ", getMeDailyStockList()=" + getMeDailyStockList() + ", getClass()=" + getClass() + ", hashCode()="
                + hashCode() + ", toString()=" + super.toString() + "]";
    }

}

/*
 * A bean for one row naming an ETL step; the batch test expects CisdiETL to write one
 * spider_etl_log row per step, four in that test, each with the count of items it took.
 */
package com.fenratra.model.spideretl;

/**
 * spider_etl_config: one ETL processor to run; classname is its bean name
 */
public class SpiderEtlConfig {
    private String id;
    private String fromTable;
    private String classname;
    private String name;
    private String url;
    private String dir;
    private String dirpath;
    /**
     * A wrapper type, so null when the column is null.
     */
    private Integer state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromTable() {
        return fromTable;
    }

    public void setFromTable(String fromTable) {
        this.fromTable = fromTable;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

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

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDirpath() {
        return dirpath;
    }

    public void setDirpath(String dirpath) {
        this.dirpath = dirpath;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}

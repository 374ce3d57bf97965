/*
 * A bean for one entry of the indicator dictionary, which other tables refer to by id as dimId.
 */
package com.calvitec.macroEconomy.model;

/**
 * dim_economic_data: the indicator dictionary
 */
public class DimEconomicData {
    private String id;
    /**
     * The batch test shows crawled prices matched to an entry by this name.
     */
    private String name;
    private String mysteelid;
    private Integer seq;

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

    public String getMysteelid() {
        return mysteelid;
    }

    public void setMysteelid(String mysteelid) {
        this.mysteelid = mysteelid;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}

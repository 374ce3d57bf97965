/*
 * Converts one JSON row from the "investing_com" table into a CalvitecData, and declares that
 * table through the inherited tables array. The display name is looked up through dicService from
 * the row's dim_id.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.calvitec.macroEconomy.model.CalvitecData;

import org.springframework.stereotype.Service;

/**
 * 赛迪的数据
 * 
 */
@Service
public class CisdiInvestingProcessor extends CalvitecProcessor {

    public CisdiInvestingProcessor() {
        tables = new String[] {"investing_com"};
    }

    @Override
    public CalvitecData parseCalvitecData(JSONObject jo) {
        CalvitecData bean = new CalvitecData();
        // "change_percent" and "change" are optional and stay unset when absent; "data" is always
        // read.
        if (jo.containsKey("change_percent")) {
            bean.setChangePercent(TypeUtils.castToFloat(jo.get("change_percent")));
        }
        bean.setData(TypeUtils.castToFloat(jo.get("data")));
        if (jo.containsKey("change")) {
            bean.setDataChange(TypeUtils.castToFloat(jo.get("change")));
        }
        // "info_date" goes through the inherited parseDate, so its accepted formats are set there.
        bean.setInfoDate(parseDate(jo.get("info_date")));
        bean.setInfoType(jo.getString("info_type"));
        String dimid = jo.getString("dim_id");
        bean.setName(dicService.getNameByDimid(dimid));
        bean.setDimId(dimid);
        return bean;
    }

}

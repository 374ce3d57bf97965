/*
 * Turns a live-news row from the "wallstreetcn_live" or "finance_sina_live" table into a
 * CalvitecDataNews with a fresh id. The link is the row URL followed by the MD5 of the cleaned
 * abstract. The title and summary come from a leading 【…】 marker when one is present.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSONObject;
import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.util.MEUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 赛迪的数据
 * 
 */
@Service
public class CisdiLiveNewsProcessor extends CisdiNewsProcessor {

    public CisdiLiveNewsProcessor() {
        tables = new String[] {"wallstreetcn_live", "finance_sina_live"};
    }

    @Override
    public CalvitecDataNews parseCalvitecData(JSONObject jo) {
        CalvitecDataNews bean = new CalvitecDataNews();
        bean.setId(MEUtil.get16UUID());
        // A null abstract becomes "", so the indexOf and length calls below always have a string.
        String sumr = StringUtils.defaultString(jo.getString("abstract"));
        String url = jo.getString("url");
        // 资讯链接由url加摘要的md5值组成
        if (!StringUtils.isEmpty(sumr)) {
            sumr = replaceString(sumr.trim());
        }
        bean.setLink(url + MEUtil.getMD5(sumr));
        int n1 = sumr.indexOf("【");
        int n2 = sumr.indexOf("】", n1);
        // "【降息】利率下调" gives title "降息" and summary "利率下调". With no brackets, or nothing after 】 as
        // in "【标题】", the title is the first 100 characters and the summary is the whole text.
        if (n1 < 0 || n2 <= n1 || (n2 + 1) >= sumr.length()) {
            if (sumr.length() < 100)
                bean.setTitle(sumr);
            else
                bean.setTitle(sumr.substring(0, 100));
            bean.setSummary(sumr);
        } else {
            bean.setTitle(sumr.substring(n1 + 1, n2));
            bean.setSummary(sumr.substring(n2 + 1));
        }

        bean.setInfoDate(MEUtil.parseDateTime(jo.getString("date")));
        return bean;
    }
}

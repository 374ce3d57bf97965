/*
 * A scheduled bean that exists only when the property app.scheduling.enable is "true"; if the
 * property is missing, the bean is not created. Every 20 seconds, crawlData fetches a fixed list
 * of index, currency and oil quotes from quoteUrl, parses the reply with MEUtil.parseLiveData and
 * stores one CalvitecDataLive through DbService. Once a day, deleteData asks DbService to prune
 * the stored live data, passing 3. The two tasks share only dbService.
 */
package com.calvitec.macroEconomy.schedule;

import com.calvitec.macroEconomy.model.CalvitecDataLive;
import com.calvitec.macroEconomy.service.DbService;
import com.calvitec.macroEconomy.util.HttpUtil;
import com.calvitec.macroEconomy.util.MEUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 处理外汇行情相应的定时任务
 * 
 */
@Service
@ConditionalOnProperty(value = "app.scheduling.enable", havingValue = "true", matchIfMissing = false)
public class LiveDataSchedule {

    @Autowired
    protected DbService dbService;

    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    @Value("${quote.url:http://hq.sinajs.cn}")
    protected String quoteUrl;

    public LiveDataSchedule() {
        System.out.print("LiveDataSchedule init,app.scheduling.enable");
    }

    /**
     * 每20s爬取一次数据
     */
    @Scheduled(fixedRate = 20000)
    public void crawlData() {
        try {
            String s = HttpUtil.get(
                    quoteUrl + "/rn=" + System.currentTimeMillis() + "&list=s_sh000001,s_sz399001,hkHSI,gb_dji,DINIW,USDCNY,USDJPY,EURUSD,GBPUSD,hf_OIL",
                    "utf-8");
            CalvitecDataLive d = MEUtil.parseLiveData(s);
            System.out.println(this + " LiveDataSchedule:" + BeanUtils.describe(d));
            dbService.addCalvitecDataLive(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每隔一天删除数据，只保留3天的数据
     */
    @Scheduled(fixedRate = ONE_DAY)
    public void deleteData() {
        dbService.deleteCalvitecDataLive(3);
    }
}

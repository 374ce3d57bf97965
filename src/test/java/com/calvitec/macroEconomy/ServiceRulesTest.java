/*
 * Service rules that need the database. The tests call QingtuiService, DataExcelParser and a
 * CisdiNewsProcessor directly as Spring beans, not through endpoints, and then read the affected
 * tables with jdbc.
 */
package com.calvitec.macroEconomy;

import static com.calvitec.macroEconomy.TestDb.jdbc;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.service.CisdiNewsProcessor;
import com.calvitec.macroEconomy.service.DataExcelParser;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/** The rules the jobs rest on that go through the database. */
public class ServiceRulesTest extends WebJobTest {
    @Autowired
    QingtuiService qingtuiService;
    @Autowired
    DataExcelParser dataExcelParser;
    /**
     * Creates a fresh CisdiNewsProcessor with its dependencies injected, standing for a later run.
     */
    @Autowired
    AutowireCapableBeanFactory beans;

    @Test
    public void loginIdIsStaffCodeThenMobileThenMail() {
        // u1 has a staff code in its comment. u2 has none, so its mobile is used. u3's mobile is
        // empty, so its mail is used.
        qingtuiService.createUserDetail(JSON.parseObject("{\"user_id\":\"u1\",\"name\":\"甲\",\"comment\":\"工号:S1\",\"mobile\":\"139\",\"mail\":\"a@x\"}"), "o1");
        qingtuiService.createUserDetail(JSON.parseObject("{\"user_id\":\"u2\",\"name\":\"乙\",\"comment\":\"座机:1\",\"mobile\":\"138\",\"mail\":\"b@x\"}"), "o2");
        qingtuiService.createUserDetail(JSON.parseObject("{\"user_id\":\"u3\",\"name\":\"丙\",\"mobile\":\"\",\"mail\":\"c@x\"}"), "o3");
        assertEquals("[S1, 138, c@x]", jdbc.queryForList("select user_name from t_sys_user order by user_id", String.class).toString());
    }

    @Test
    public void stockChangeComparesWithTheLastDifferentValue() {
        // F1 and M1 end by repeating 110. M2 has no earlier value.
        jdbc.update("insert into calvitec_data (dim_id, data, data_change, change_percent, info_type, info_date) values "
                + "('F1', 100, 0, 0, 'f', '2026-12-01'), ('F1', 110, 10, 10, 'f', '2026-12-02'), ('F1', 110, null, null, 'f', '2026-12-03'), "
                + "('M1', 100, 0, 0, 'm', '2026-12-01'), ('M1', 110, 10, 10, 'm', '2026-12-02'), ('M1', 110, null, null, 'm', '2026-12-03'), "
                + "('M2', 50, null, null, 'm', '2026-12-03')");
        dataExcelParser.updateChange();
        // F1, an 'f' series, keeps 10 against 100, its last different value. M1's repeat gets 0,
        // and M2 stays null.
        assertEquals("[10, 0, null]", jdbc.queryForList("select data_change from calvitec_data where info_date='2026-12-03' order by dim_id", Integer.class).toString());
    }

    @Test
    public void aTitleStoredByAnEarlierRunIsNotStoredAgain() {
        // A row with this title stands for news stored by an earlier run.
        jdbc.update("insert into calvitec_data_news (id, title, summary, link, info_date, seq) values ('old', '钢价上涨', 's', 'http://a/1', now(), 1)");
        CisdiNewsProcessor laterRun = beans.createBean(CisdiNewsProcessor.class);
        // The padded title equals the stored one once trimmed, so it is dropped. Of the two items
        // titled 新闻, only the first is kept.
        laterRun.storeNewsList(Arrays.asList(news(" 钢价上涨 ", "http://a/2"), news("新闻", "http://a/3"), news("新闻", "http://a/4")));
        assertEquals("[http://a/1, http://a/3]", jdbc.queryForList("select link from calvitec_data_news order by link", String.class).toString());
    }

    /**
     * Builds a news item with a fixed summary and the current time.
     */
    static CalvitecDataNews news(String title, String link) {
        CalvitecDataNews n = new CalvitecDataNews();
        n.setTitle(title);
        n.setLink(link);
        n.setSummary("摘要");
        n.setInfoDate(new Date());
        return n;
    }
}

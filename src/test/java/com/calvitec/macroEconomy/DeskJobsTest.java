/*
 * Tests for the desk jobs, run through the web layer inherited from WebJobTest. Most tests seed
 * tables with the shared jdbc helper, call an endpoint with postBody or getBody, and then check
 * the JSON answer or the rows left behind. The injected qingtuiService and staffMapper let a test
 * call the service and mapper directly next to its HTTP calls. Some checks count rows from zero,
 * so they rely on tables starting empty for each test.
 */
package com.calvitec.macroEconomy;

import static com.calvitec.macroEconomy.TestDb.count;
import static com.calvitec.macroEconomy.TestDb.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvitec.macroEconomy.mapper.StaffMapper;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.NestedServletException;

public class DeskJobsTest extends WebJobTest {
    @Autowired
    QingtuiService qingtuiService;
    @Autowired
    StaffMapper staffMapper;

    @Test
    public void mapLeaderPoints() throws Exception {
        // The second point has a null longitude, and only the first point is expected back.
        jdbc.update("insert into calvitec_map_leader (longitude, latitude, leader1, leader4) values (106.5, 29.5, '甲', '乙'), (null, 30, '丙', '丁')");
        JSONArray points = JSON.parseObject(postBody("/calvitec/getCalvitecMapLeader", "{}")).getJSONArray("data");
        assertEquals(1, points.size());
        assertEquals(106.5, points.getJSONObject(0).getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void visualizationIndicatorsFromTheLocalDatabase() throws Exception {
        // Three rows carry visualization type code 7 and one carries 8, so only the first three
        // concern the requests below. The last column holds the SQL each indicator runs.
        jdbc.update("insert into cisdi_visualization_config values "
                + "(1, '粗钢产量', 10, '生产', 7, 1, 1, 'select 5 as v'), (2, '钢材价格', 20, '价格', 7, 1, 1, 'select 6 as v'), "
                + "(3, '发电量', 10, '生产', 7, 0, 2, 'select 7 as v'), (4, '其他', 30, '别类', 8, 1, 1, 'select 8 as v')");
        // The code-7 rows fall under index types 10 and 20, which gives two groups.
        JSONArray types = JSON.parseArray(postBody("/cisdiView/getIndexName", "{\"visualization_type_code\":\"7\"}"));
        assertEquals(2, types.size());
        // This check doesn't fix the order of the groups, so the type-10 group is picked by its
        // code. It holds indicators 1 and 3.
        JSONObject production = types.getJSONObject(0).getIntValue("index_type_code") == 10 ? types.getJSONObject(0) : types.getJSONObject(1);
        assertEquals(2, production.getJSONArray("indexs").size());
        // The older endpoint gives a first group of one indicator, so it lists fewer rows than the
        // newer one.
        JSONArray old = JSON.parseArray(postBody("/cisdiView/getIndexNameOld", "{\"visualization_type_code\":\"7\"}"));
        assertEquals(1, old.getJSONObject(0).getJSONArray("indexs").size());
        // Indicator 2's stored query, 'select 6 as v', is run, and its rows come back under
        // resultData next to the indicator's name.
        JSONObject data = JSON.parseObject(postBody("/cisdiView/getIndexData", "{\"index_id\":\"2\"}"));
        assertEquals("钢材价格", data.getString("indexName"));
        assertEquals(6, data.getJSONArray("resultData").getJSONObject(0).getIntValue("v"));
    }

    @Test
    public void homePageFigures() throws Exception {
        // One quote is stamped now and one at noon yesterday. Only the current one, 61.5, is
        // expected back.
        jdbc.update("insert into calvitec_data_live (name, data, info_date) values ('布伦特', 61.5, ?), ('布伦特', 60, ?)",
                LocalDateTime.now().withNano(0).toString(), LocalDate.now().minusDays(1) + "T12:00:00");
        // D1 has two monthly rows (100, then 105). D3 and D4 are 'f' rows for the inflation and
        // other lists.
        jdbc.update("insert into calvitec_data (dim_id, name, data, data_change, change_percent, info_type, info_date) values "
                + "('D1', '螺纹钢', 100, null, null, 'm', '2026-12-01'), ('D1', '螺纹钢', 105, 5, 5, 'm', '2026-12-02'), "
                + "('D3', '中国CPI', 2.1, 0.1, 5, 'f', '2026-11-01'), ('D4', '上证指数', 3300, 1, 0.1, 'f', '2026-12-02')");
        JSONArray brent = JSON.parseArray(postBody("/homePage/getBrentDataList", ""));
        assertEquals(1, brent.size());
        assertEquals(61.5, brent.getJSONObject(0).getDoubleValue("data"), 1e-9);
        assertEquals(2, JSON.parseArray(postBody("/homePage/getIncrementDataList", "{\"dim_id\":\"D1\"}")).size());
        // Only the latest D1 value, 105, is expected as the current steel price.
        JSONArray prices = JSON.parseArray(postBody("/homePage/getStellPrices", ""));
        assertEquals(1, prices.size());
        assertEquals(105.0, prices.getJSONObject(0).getDoubleValue("data"), 1e-9);
        assertEquals(2, JSON.parseArray(postBody("/homePage/getStellTrend", "")).size());
        assertEquals("中国CPI", JSON.parseArray(postBody("/homePage/getInflationIndex", "")).getJSONObject(0).getString("name"));
    }

    @Test
    public void ssoCreatesTheUserOnceAndSendsThePage() throws Exception {
        // The returned page puts the resolved user id into local storage and points at the mobile
        // view for did. The whole query string is carried over to that view.
        String page = getBody("/qingtui/sso?qt_code=code-zhang&f=p02&did=D7");
        assertTrue(page.contains("localStorage.setItem('user_id','user-zhang')"));
        // Slashes show up escaped as \/ inside the page's script.
        assertTrue(page.contains("\\/#\\/view\\/cisdiTable\\/mobile1\\/D7?qt_code=code-zhang&f=p02&did=D7'"));
        // A second sign-on with the same code must reuse the user, so each count below stays at
        // one.
        getBody("/qingtui/sso?qt_code=code-zhang");
        assertEquals("A77|general|1", jdbc.queryForObject("select concat(user_name,'|',code,'|',state) from t_sys_user where user_id='user-zhang'", String.class));
        assertEquals(1, count("select count(*) from t_sys_user_qingtui where openid='openid-zhang' and orgid='org-1'"));
        assertEquals(1, count("select count(*) from t_sys_user_role where user_name='A77'"));
        assertTrue(staffMapper.userRegist("B1", "乙", "pw", "general", 1, "user-b"));
        // the token's lifetime comes in seconds
        assertEquals(7200 * 1000L, qingtuiService.getToken().getExpiredTime());
    }

    @Test
    public void ssoWithAWrongCodeIsRefused() {
        // An unknown code yields a null result and creates no user row.
        assertNull(qingtuiService.sso("no-such-code").getResult());
        assertEquals(0, count("select count(*) from t_sys_user"));
    }

    @Test
    public void adminCallsNeedThePasswordFromConfig() throws Exception {
        // Each admin call compares its id parameter with its own named value in me_config.
        jdbc.update("insert into me_config values ('etlcode', 'etl-pw', null), ('rstcfgpwd', 'rst-pw', null), ('sdmsg', 'sd-pw', null)");
        // A wrong password gets an empty body, not an error.
        assertEquals("", getBody("/qingtui/getAppid?id=wrong"));
        assertEquals("macro-economy-app", getBody("/qingtui/getAppid?id=etl-pw"));
        assertEquals("", getBody("/qingtui/getEtlResult?id=etl-pw"));
        assertEquals("", getBody("/qingtui/sdmsg?id=sd-pw"));
        // The value is changed directly in the database. The config service still answers the old
        // value until rstcfg reloads it, which shows that values are cached.
        jdbc.update("update me_config set value='changed' where name='sdmsg'");
        assertEquals("sd-pw", configService.getValue("sdmsg"));
        getBody("/qingtui/rstcfg?id=rst-pw");
        assertEquals("changed", configService.getValue("sdmsg"));
    }

    @Test
    public void etlRunsInTheService() throws Exception {
        jdbc.update("insert into me_config values ('etlcode', 'etl-pw', null)");
        // The spider row holds its JSON payload as UTF-8 bytes. Once the ETL has processed the
        // row, its status reads 'y'.
        jdbc.update("insert into pyspider_result.investing_com values ('i1', 'u', ?, 0, null)",
                "{\"dim_id\":\"D5\",\"data\":\"1.25\",\"change\":\"0.5\",\"change_percent\":\"2\",\"info_type\":\"f\",\"info_date\":\"2026-12-16\"}".getBytes("UTF-8"));
        getBody("/qingtui/etl?id=etl-pw");
        assertEquals(1.25, jdbc.queryForObject("select data from calvitec_data where dim_id='D5'", Double.class), 1e-6);
        assertEquals("y", jdbc.queryForObject("select status from pyspider_result.investing_com", String.class));
    }

    @Test
    public void etlWithAnUnknownProcessorEndsItsThreads() throws Exception {
        jdbc.update("insert into me_config values ('etlcode', 'etl-pw', null)");
        // The config row names a processor class that doesn't exist, so the ETL run fails partway.
        jdbc.update("insert into spider_etl_config (id, classname, name, state) values ('9', 'noSuchProcessor', 'bad', 2)");
        // Threads that are alive before the call are recorded, so only the threads the call
        // started get checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        try {
            getBody("/qingtui/etl?id=etl-pw");
            // Reaching this line would mean the failure was swallowed.
            fail();
        } catch (NestedServletException e) {
            // the rows before the bad one were handed to the pool, whose threads must still end
        }
        // Each new thread that carries the default executor name prefix gets ten seconds to end.
        // One that is still alive means its pool was never shut down.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("pool-")) {
                t.join(10000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }
}

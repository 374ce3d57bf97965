/*
 * Tests for building, importing, listing, showing and exporting daily reports through MockMvc,
 * plus one call over real HTTP. The sheet helper writes an in-memory xlsx laid out as the importer
 * reads it, and dims maps the sheet ids to dim ids. The import tests post that workbook as a
 * multipart file and read calvitec_data back. The other tests seed reports with TestDb.report or
 * fullReport and compare the endpoint JSON, including its date and percent formats, with the
 * seeded values.
 */
package com.calvitec.macroEconomy;

import static com.calvitec.macroEconomy.TestDb.count;
import static com.calvitec.macroEconomy.TestDb.jdbc;
import static com.calvitec.macroEconomy.TestDb.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.util.NestedServletException;

public class ReportJobsTest extends WebJobTest {
    /**
     * ISO dates, computed once when the class loads and shared by the import tests.
     */
    static final String TODAY = LocalDate.now().toString();
    static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    /**
     * Client for the running server, used to show the app answers real HTTP and not only MockMvc.
     */
    @Autowired
    TestRestTemplate http;
    @Autowired
    FilterRegistrationBean<?> shiroFilter;

    /** A Mysteel sheet: names in row 2, ids in row 5, data from row 9, newest first; rows without cells are left out. */
    static byte[] sheet(String[][] data) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet s = wb.createSheet();
            // Rows 0 to 7 form the header block, where only indexes 1, 2, 4 and 6 are filled. Data
            // row k goes to index 8 + k.
            for (int i = 0; i < 8 + data.length; i++) {
                String[] cells = i == 1 ? new String[] {"指标", "螺纹钢均价（日）", "铁矿石"} : i == 2 ? new String[] {"单位", "元/吨", "元/吨"}
                        : i == 4 ? new String[] {"ID", "MS1", "MS2"} : i == 6 ? new String[] {"时区", "CN", "CN"} : i >= 8 ? data[i - 8] : new String[0];
                // An empty array creates no row at all, so the importer meets null rows. r is only
                // used when cells isn't empty.
                Row r = cells.length == 0 ? null : s.createRow(i);
                for (int j = 0; j < cells.length; j++) {
                    r.createCell(j).setCellValue(cells[j]);
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    static void dims() {
        // MS1 maps to D1 and MS2 to D2, linking the sheet ids to dim ids.
        jdbc.update("insert into dim_economic_data values ('D1', '螺纹钢', 'MS1', 1), ('D2', '铁矿石', 'MS2', 2)");
    }

    @Test
    public void serviceStartsWithFilterAndAnswersHttp() {
        assertTrue(shiroFilter.getUrlPatterns().contains("/shiro/*"));
        // The echo answer is "Test" followed by digits.
        assertTrue(http.getForObject("/calvitec/echo", String.class).matches("Test \\d+"));
    }

    @Test
    public void echoPrintsReportsAndAnswersTime() throws Exception {
        report("E1", TODAY, 0);
        assertTrue(getBody("/calvitec/echo").matches("Test \\d+"));
    }

    @Test
    public void importExcelStoresChangesAndBuildsTodaysReport() throws Exception {
        dims();
        String before = LocalDate.now().minusDays(2).toString();
        // D1 goes from 100 to 105, so yesterday's change percent is 5. D2's blank cell yesterday
        // is skipped, which leaves three stored values.
        byte[] xlsx = sheet(new String[][] {{YESTERDAY, "105", ""}, {before, "100", "80"}});
        String answer = mvc.perform(multipart("/calvitec/importExcelData").file(new MockMultipartFile("file", "s.xlsx", null, xlsx)))
                .andReturn().getResponse().getContentAsString();
        assertEquals(3, JSON.parseObject(answer).getIntValue("successCount"));
        assertEquals(5.0, jdbc.queryForObject("select change_percent from calvitec_data where dim_id='D1' and info_date=?", Double.class, YESTERDAY), 1e-6);
        assertEquals("螺纹钢", jdbc.queryForObject("select name from calvitec_data where dim_id='D1' limit 1", String.class));
        // The import also builds today's valid report with one table row per dimension.
        assertEquals(2, count("select count(*) from me_daily_table t join me_daily d on d.id=t.daily_id where d.publish_day=? and d.valid=1", TODAY));
    }

    @Test
    public void importSkipsRowsOlderThanStoredAndBlankCells() throws Exception {
        dims();
        // D1 is already stored for yesterday and D2 for three days ago, which sets where each
        // column's import stops.
        jdbc.update("insert into calvitec_data (dim_id, name, data, info_type, info_date) values ('D1','螺纹钢',100,'m',?), ('D2','铁矿石',80,'m',?)",
                YESTERDAY, LocalDate.now().minusDays(3).toString());
        String[][] rows = {{TODAY, "110", " "}, {}, {YESTERDAY, "101", "81"}, {"", "", ""}, {LocalDate.now().minusDays(2).toString(), "99", "79"},
            {LocalDate.now().minusDays(4).toString(), "98", "78"}};
        String answer = mvc.perform(multipart("/calvitec/importExcelData").file(new MockMultipartFile("file", "s.xlsx", null, sheet(rows))))
                .andReturn().getResponse().getContentAsString();
        // D1: today and its stored day again; D2: yesterday and two days ago, not today's blank; rows without a date are passed
        // over; then the first row older than all
        assertEquals(4, JSON.parseObject(answer).getIntValue("successCount"));
        // The stored 100 is replaced by 101, so a row on the stored day itself still imports.
        assertEquals(101.0, jdbc.queryForObject("select data from calvitec_data where dim_id='D1' and info_date=?", Double.class, YESTERDAY), 1e-6);
        assertEquals(0, count("select count(*) from calvitec_data where info_date=?", LocalDate.now().minusDays(4).toString()));
    }

    @Test
    public void generateDailyBuildsTablesAndNewsOfTheWindow() throws Exception {
        dims();
        // N1 is from yesterday morning. N2 is five days old and isn't expected in the report.
        jdbc.update("insert into calvitec_data (dim_id, name, data, data_change, change_percent, info_type, info_date) values ('D1','螺纹钢',100,1,1,'m',?)", YESTERDAY);
        jdbc.update("insert into calvitec_data_news values ('N1','钢价','摘要','http://n/1',?,1), ('N2','旧闻','摘要','http://n/2',?,2)",
                YESTERDAY + " 09:00:00", LocalDate.now().minusDays(5) + " 09:00:00");
        assertTrue(getBody("/calvitec/generateDaily").contains("\"suc\":true"));
        // Today's valid report id, used to find its tables and news.
        String id = jdbc.queryForObject("select id from me_daily where publish_day=? and valid=1", String.class, TODAY);
        assertEquals(1, count("select count(*) from me_daily_table where daily_id=?", id));
        assertEquals("钢价", jdbc.queryForObject("select title from me_daily_news where daily_id=?", String.class, id));
    }

    @Test
    public void regenerateOnMondayTakesNewsFromFriday() throws Exception {
        // regendaily only runs when its id matches this config value.
        jdbc.update("insert into me_config values ('regendaily', 'regen-pw', null)");
        // 2026-12-14 is a Monday. Thursday's item must be left out while Friday's and Sunday's are
        // taken.
        jdbc.update("insert into calvitec_data_news values ('T','周四','s','l1','2026-12-10 09:00:00',1), ('F','周五','s','l2','2026-12-11 09:00:00',2), "
                + "('S','周日','s','l3','2026-12-13 09:00:00',3)");
        getBody("/qingtui/regendaily?id=wrong&date=2026-12-14");
        assertEquals(0, count("select count(*) from me_daily"));
        getBody("/qingtui/regendaily?id=regen-pw&date=2026-12-14");
        assertEquals("[周五, 周日]", jdbc.queryForList("select title from me_daily_news order by seq", String.class).toString());
    }

    @Test
    public void reportListsArePagedAndFiltered() throws Exception {
        report("R1", "2026-12-01", 0);
        report("R2", "2026-12-02", 5);
        report("R3", "2026-12-03", 2);
        // A page size of 1 on page 2 returns the single row R2, with its state 5 shown as text.
        JSONObject page = JSON.parseObject(postBody("/calvitec/get", "{\"current\":2,\"pageSize\":1}"));
        assertEquals(3, page.getIntValue("total"));
        assertEquals("R2", page.getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals("已提交至审核", page.getJSONArray("data").getJSONObject(0).getString("state"));
        // getOK lists only the state-2 report, and Examineget lists both the state-2 and state-5
        // reports.
        assertEquals("[R3]", ids(postBody("/calvitec/getOK", "{\"current\":1,\"pageSize\":10}")));
        assertEquals("[R3, R2]", ids(postBody("/calvitec/Examineget", "{\"current\":1,\"pageSize\":10}")));
        // The DailyName fragment '12-01' finds only R1.
        assertEquals("[R1]", ids(postBody("/calvitec/SearchData", "{\"current\":0,\"pageSize\":0,\"key\":\"0\",\"data\":{\"DailyName\":\"12-01\"}}")));
    }

    /**
     * Collects the ids of a page's data array into a list string such as [R3, R2].
     */
    static String ids(String page) {
        JSONArray data = JSON.parseObject(page).getJSONArray("data");
        return data.stream().map(o -> ((JSONObject) o).getString("id")).collect(java.util.stream.Collectors.toList()).toString();
    }

    /**
     * Builds a state-2 report with one 'm' row, one 'f' row and one news item, keyed as id+'m',
     * id+'f' and id+'n'.
     */
    static void fullReport(String id) {
        report(id, "2026-12-15", 2);
        jdbc.update("insert into me_daily_table values (?, 'D1', '螺纹钢', 3600, -20, -0.554, 'm', '2026-12-14', ?, 1), "
                + "(?, 'D9', '上证指数', 3300, 12, 0.365, 'f', '2026-12-14', ?, 1)", id + "m", id, id + "f", id);
        jdbc.update("insert into me_daily_news (id, title, summary, daily_id, seq) values (?, '钢价回落', '螺纹钢下跌', ?, 1)", id + "n", id);
    }

    @Test
    public void detailShowsHeaderNewsAndTables() throws Exception {
        fullReport("R9");
        // The publish day is shown in Chinese year-month-day form.
        assertEquals("2026年12月15日", JSON.parseObject(getBody("/calvitec/getdetail?id=R9")).getString("publish_day"));
        assertEquals("钢价回落", JSON.parseArray(getBody("/calvitec/getdetailnews?id=R9")).getJSONObject(0).getString("title"));
        JSONObject m = JSON.parseArray(getBody("/calvitec/getdetailmtable?id=R9")).getJSONObject(0);
        // The stored -0.554 is shown with two decimals and a percent sign, as -0.55%.
        assertEquals("-0.55%", m.getString("change_percent"));
        assertEquals("上证指数", JSON.parseArray(getBody("/calvitec/getdetailftable?id=R9")).getJSONObject(0).getString("name"));
        // getTime gives the tables' info_date in the same Chinese form.
        assertEquals("2026年12月14日", JSON.parseArray(getBody("/calvitec/getTime?id=R9")).getJSONObject(0).getString("info_date"));
    }

    @Test
    public void chartSeriesAndBounds() throws Exception {
        // Bounds are rounded outward: max 20.2 becomes 21 and min 10.4 becomes 10.
        jdbc.update("insert into calvitec_data (dim_id, data, info_date) values ('D1', 10.4, '2026-01-02'), ('D1', 20.2, '2026-01-01')");
        assertEquals(2, JSON.parseArray(getBody("/calvitec/getLinedata?id=D1")).size());
        JSONObject b = JSON.parseObject(getBody("/calvitec/getMaxMin?id=D1"));
        assertEquals(21, b.getIntValue("max"));
        assertEquals(10, b.getIntValue("min"));
    }

    @Test
    public void mobileListsByState() throws Exception {
        report("M0", "2026-12-01", 0);
        report("M1", "2026-12-02", 1);
        report("M2", "2026-12-03", 2);
        // key 1 returns one of the three reports and key 3 returns two.
        assertEquals(1, JSON.parseArray(getBody("/calvitec/getMobileEx?key=1")).size());
        assertEquals(2, JSON.parseArray(getBody("/calvitec/getMobileEx?key=3")).size());
        // getmobiledata lists the state-2 report M2 first.
        assertEquals("M2", JSON.parseArray(getBody("/calvitec/getmobiledata")).getJSONObject(0).getString("id"));
    }

    @Test
    public void exportPdfSendsTheReport() throws Exception {
        fullReport("P1");
        MockHttpServletResponse r = mvc.perform(get("/calvitec/exportPdf?id=P1&fileName=daily.pdf")).andReturn().getResponse();
        assertEquals("application/pdf", r.getContentType());
        // Reading as ISO-8859-1 maps each byte to one char, so the %PDF header can be checked as
        // text.
        assertTrue(new String(r.getContentAsByteArray(), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test(expected = NestedServletException.class)
    public void exportPdfRefusesAnUnknownReport() throws Exception {
        // The unknown id raises an exception, which MockMvc rethrows wrapped in
        // NestedServletException.
        mvc.perform(get("/calvitec/exportPdf?id=nope"));
    }
}

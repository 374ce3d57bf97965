/*
 * Tests for editing, reviewing and passing daily reports and for managing their news, driven
 * through the web layer of WebJobTest. Reports are seeded with TestDb.report plus extra rows,
 * changed through the calvitec and cisdiNews endpoints, and then read back from the tables.
 * Standard output is captured so the pass test can find the message printed when a report is
 * pushed.
 */
package com.calvitec.macroEconomy;

import static com.calvitec.macroEconomy.TestDb.count;
import static com.calvitec.macroEconomy.TestDb.jdbc;
import static com.calvitec.macroEconomy.TestDb.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.rule.OutputCapture;

public class EditingJobsTest extends WebJobTest {
    /**
     * Collects printed output, which the pass test searches for the push request.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    /**
     * This news id is used both as a row key and as the prefix of the field names in the edit
     * payload.
     */
    static final String NEWS_ID = "1797000000000123";

    /**
     * Sets up report E1 in state 0 with one market row and one news item, which is what the save
     * tests edit.
     */
    void editableReport() {
        report("E1", "2026-12-15", 0);
        jdbc.update("insert into me_daily_table (id, name, data, info_type, daily_id) values ('E1m', '螺纹钢', 1, 'm', 'E1')");
        jdbc.update("insert into me_daily_news (id, title, summary, daily_id, seq) values (?, '旧标题', '旧摘要', 'E1', 1)", NEWS_ID);
    }

    /**
     * The examine text is placed just before mtable. An empty string only saves, and an examine
     * field also submits. News edits travel inside data as <id>_title and <id>_summary.
     */
    String edit(String examine) {
        return "{\"name\":\"王芳\"," + examine + "\"mtable\":[{\"id\":\"E1m\",\"name\":\"螺纹钢\",\"data\":3600,\"data_change\":-20,\"change_percent\":\"-0.55%\"}],"
                + "\"ftable\":[],\"data\":{\"id\":\"E1\",\"title1\":\"一\",\"title11\":\"1\",\"title12\":\"2\",\"title2\":\"二\","
                + "\"" + NEWS_ID + "_title\":\"新标题\",\"" + NEWS_ID + "_summary\":\"新摘要\"}}";
    }

    @Test
    public void saveChangesNewsAndTablesWithoutSubmitting() throws Exception {
        editableReport();
        // Without examine, the news, table and checker name are written while the state stays 0.
        assertEquals("{\"result\":0}", postBody("/calvitec/saveNewAndTable", edit("")));
        assertEquals("新标题|新摘要", jdbc.queryForObject("select concat(title,'|',summary) from me_daily_news where id=?", String.class, NEWS_ID));
        // The string '-0.55%' is stored as the number -0.55.
        assertEquals(-0.55, jdbc.queryForObject("select change_percent from me_daily_table where id='E1m'", Double.class), 1e-6);
        assertEquals("王芳", jdbc.queryForObject("select checkor_name from me_daily where id='E1'", String.class));
        assertEquals(0, count("select state from me_daily where id='E1'"));
    }

    @Test
    public void saveWithExamineSubmitsForReview() throws Exception {
        editableReport();
        // Setting examine to 1 moves the report to state 5.
        postBody("/calvitec/saveNewAndTable", edit("\"examine\":\"1\","));
        assertEquals(5, count("select state from me_daily where id='E1'"));
    }

    @Test
    public void reviewWithdrawRejectWithReason() throws Exception {
        // A report in state 5 goes to state 1 with its approver when rejected. addreason then
        // stores the reason, and goback returns the report to state 0.
        report("V1", "2026-12-15", 5);
        postBody("/calvitec/reject", "{\"data\":\"V1\",\"name\":\"赵强\"}");
        postBody("/calvitec/addreason", "{\"id\":\"V1\",\"data\":\"数据有误\"}");
        assertEquals("1|赵强|数据有误", jdbc.queryForObject("select concat(state,'|',approver_name,'|',back_reason) from me_daily where id='V1'", String.class));
        postBody("/calvitec/goback", "{\"data\":\"V1\"}");
        assertEquals(0, count("select state from me_daily where id='V1'"));
    }

    @Test
    public void passNumbersTheReportAndPushesIt() throws Exception {
        // O1 is a passed report from this year (total 57, year 12). O2 is from the previous year,
        // so its year number 99 must not count.
        jdbc.update("insert into me_daily (id, name, publish_day, state, valid, total_num, year_num) values "
                + "('O1','旧','2026-03-01',2,1,57,12), ('O2','去年','2025-12-30',2,1,40,99)");
        report("P1", "2026-12-15", 5);
        // Passing numbers P1 one past the stored counts: total 57 + 1 = 58, and year 12 + 1 = 13,
        // since O2 is from 2025. The year count is also kept in me_config as year_num_2026.
        assertEquals("{\"result\":0}", postBody("/calvitec/pass", "{\"id\":\"P1\",\"name\":\"赵强\"}"));
        assertEquals("2|58|13|赵强", jdbc.queryForObject("select concat(state,'|',total_num,'|',year_num,'|',approver_name) from me_daily where id='P1'", String.class));
        assertEquals("13", jdbc.queryForObject("select value from me_config where name='year_num_2026'", String.class));
        // The push shows in the captured output as the request path and a body that names the
        // report's date.
        assertTrue(output.toString().contains("message /v1/message/service/send: {\"body\":\"日报2026-12-15\""));
    }

    @Test
    public void keywordIsReadAndChanged() throws Exception {
        // The keyword value is a '|'-separated list and is read back unchanged.
        getBody("/calvitec/savekeyword?key=钢|煤");
        assertEquals("钢|煤", JSON.parseArray(getBody("/calvitec/keyword")).getJSONObject(0).getString("value"));
    }

    @Test
    public void pickedNewsIsAddedEditedAndDeleted() throws Exception {
        report("N1", LocalDate.now().toString(), 0);
        // Only C1 contains 钢, so searching for that word finds one item.
        jdbc.update("insert into calvitec_data_news values ('C1','钢价上涨','螺纹钢走高','http://finance.sina.com.cn/1',?,5), "
                + "('C2','油价','原油下跌','http://n/2',?,1)", LocalDateTime.now().minusHours(2).toString(), LocalDateTime.now().minusHours(1).toString());
        JSONArray found = JSON.parseObject(postBody("/cisdiNews/getNewsList", "{\"dailyId\":\"N1\",\"newsKeyName\":\"钢\"}")).getJSONArray("result");
        assertEquals(1, found.size());
        // info_date is reset to now, with a space instead of T, before the item is added.
        found.getJSONObject(0).put("info_date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        // Adding answers 1, and the summary gains a source suffix chosen from the link.
        assertEquals("{\"result\":1}", postBody("/cisdiNews/AddListNews", "{\"id\":\"N1\",\"list\":" + found + "}"));
        assertEquals("螺纹钢走高(来源:新浪财经)", jdbc.queryForObject("select summary from me_daily_news where id='C1'", String.class));
        // Adding the same list again answers -8, and nothing is stored twice.
        assertEquals("{\"result\":-8}", postBody("/cisdiNews/AddListNews", "{\"id\":\"N1\",\"list\":" + found + "}"));
        // The manually added item comes first in the detail list, with seq 4.
        postBody("/cisdiNews/AddNews", "{\"daily_id\":\"N1\",\"title\":\"分析\",\"summary\":\"赛迪观点\"}");
        JSONArray news = JSON.parseObject(postBody("/cisdiNews/getDetailnewsList", "{\"dailyId\":\"N1\"}")).getJSONArray("result");
        assertEquals("分析", news.getJSONObject(0).getString("title"));
        assertEquals(4, news.getJSONObject(0).getIntValue("seq"));
        postBody("/cisdiNews/updateNews", "{\"id\":\"C1\",\"title\":\"改\",\"summary\":\"改摘要\"}");
        assertEquals("改", jdbc.queryForObject("select title from me_daily_news where id='C1'", String.class));
        postBody("/cisdiNews/deleteNews", "{\"id\":\"C1\"}");
        // After C1 is deleted, only the manually added item remains.
        assertEquals(1, count("select count(*) from me_daily_news"));
    }

    @Test
    public void newsSearchWithTwoWordsNeedsBoth() throws Exception {
        // Only C2 contains both 钢 and 库存. 其他 appears nowhere, yet C2 still matches, so only the
        // first two words are required.
        jdbc.update("insert into calvitec_data_news values ('C1','钢价上涨','需求','l1',now(),1), ('C2','钢价','库存下降','l2',now(),2), ('C3','煤价','库存','l3',now(),3)");
        JSONArray found = JSON.parseObject(postBody("/cisdiNews/getNewsList", "{\"newsKeyName\":\"钢 库存 其他\"}")).getJSONArray("result");
        assertEquals(1, found.size());
        assertEquals("C2", found.getJSONObject(0).getString("id"));
    }
}

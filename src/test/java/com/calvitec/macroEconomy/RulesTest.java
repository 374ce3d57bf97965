/*
 * Plain unit tests, with no Spring context or database. They cover the live quote parser,
 * date-time parsing, news tidying, cutting and scoring, live news titles, staff codes and query
 * string appending. Processors and services are built with new. score reaches the keyword scoring
 * through an anonymous subclass that sets the pattern first.
 */
package com.calvitec.macroEconomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.calvitec.macroEconomy.controller.QingtuiController;
import com.calvitec.macroEconomy.model.CalvitecDataLive;
import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.service.CisdiLiveNewsProcessor;
import com.calvitec.macroEconomy.service.CisdiNewsProcessor;
import com.calvitec.macroEconomy.service.QingtuiService;
import com.calvitec.macroEconomy.util.MEUtil;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The rules the jobs rest on that need no database. */
public class RulesTest {
    /**
     * Formats with seconds in the local zone, so parsed dates can be compared as text.
     */
    static String format(java.util.Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    @Test
    public void liveQuoteIsReadFromTheOilLineOnly() {
        // Only the hq_str_hf_OIL line is read. Its first field is the price, and its date and time
        // fields make up the quote time.
        CalvitecDataLive d = MEUtil.parseLiveData("var hq_str_gb_dji=\"1,2\";\r\nvar hq_str_hf_OIL=\"61.5,0,0,0,0,0,14:59:58,0,0,0,0,0,2026-12-17,布伦特\";");
        assertEquals(61.5f, d.getData(), 0f);
        assertEquals("2026-12-17 14:59:58", format(d.getInfoDate()));
        // Too few fields, or no oil line at all, both give null.
        assertNull(MEUtil.parseLiveData("var hq_str_hf_OIL=\"61.5,0,0\";"));
        assertNull(MEUtil.parseLiveData("var hq_str_gb_dji=\"1,2\";"));
    }

    @Test
    public void dateTimeLengthPicksThePattern() {
        // The input's trimmed length picks the pattern. An unpadded month and day match none of
        // them.
        assertEquals("2018-01-05 14:30:10", format(MEUtil.parseDateTime("2018-01-05 14:30:10")));
        assertEquals("2018-01-05 14:30:00", format(MEUtil.parseDateTime(" 2018-01-05 14:30 ")));
        assertEquals("2018-01-05 00:00:00", format(MEUtil.parseDateTime("2018-01-05")));
        assertNull(MEUtil.parseDateTime("2018-1-5"));
    }

    @Test
    public void newsIsTidiedCutAndScored() {
        CisdiNewsProcessor p = new CisdiNewsProcessor();
        CalvitecDataNews n = new CalvitecDataNews();
        n.setTitle("  煤价平稳 ");
        n.setSummary(" 电厂库存回升。港口煤价... ");
        // Tidying trims both fields and cuts the summary at its first 。, dropping the mark and the
        // rest.
        p.tidyNews(n);
        assertEquals("煤价平稳", n.getTitle());
        assertEquals("电厂库存回升", n.getSummary());
        // The given ellipsis is removed, while text ending in 。 is kept as it is.
        assertEquals("无标点结尾", p.cutSuffix("无标点结尾…", "…"));
        assertEquals("完整句子。", p.cutSuffix("完整句子。", "…"));
        // The tidied item contains neither word and scores 5. After the summary gains 矿, it scores
        // 1.
        assertEquals(5, score(Pattern.compile("钢|矿"), n));
        n.setSummary("铁矿石到港增加");
        assertEquals(1, score(Pattern.compile("钢|矿"), n));
    }

    static int score(Pattern keywords, CalvitecDataNews n) {
        return new CisdiNewsProcessor() {
            int of(CalvitecDataNews news) {
                // pattern1 must be set before score runs, since score takes its keywords from that
                // field.
                pattern1 = keywords;
                return score(news);
            }
        }.of(n);
    }

    @Test
    public void liveNewsTitleComesFromTheBrackets() {
        CisdiLiveNewsProcessor p = new CisdiLiveNewsProcessor();
        // The title comes from inside 【】 and the summary from the text after it, without [详情]. The
        // link is the url plus the MD5 of the trimmed abstract without that tag.
        CalvitecDataNews n = p.parseCalvitecData(JSON.parseObject("{\"url\":\"http://w/1\",\"abstract\":\" 【央行降准】释放资金[详情] \",\"date\":\"2026-12-16 09:00\"}"));
        assertEquals("央行降准", n.getTitle());
        assertEquals("释放资金", n.getSummary());
        assertEquals("http://w/1" + MEUtil.getMD5("【央行降准】释放资金"), n.getLink());
        // With no brackets in the 240-character text, the title is its first 100 characters and
        // the summary is the whole text.
        String text = String.join("", java.util.Collections.nCopies(30, "没有括号的长快讯"));
        n = p.parseCalvitecData(JSON.parseObject("{\"abstract\":\"" + text + "\"}"));
        assertEquals(text.substring(0, 100), n.getTitle());
        assertEquals(text, n.getSummary());
    }

    @Test
    public void staffCodeFollowsTheWordForIt() {
        QingtuiService s = new QingtuiService();
        // The code is the text after 工号 and a colon of either width, trimmed. 工号 with nothing
        // after it, or null input, gives null.
        assertEquals("1024", s.parseStaffCode("部门：研发，工号： 1024 "));
        assertEquals("000001", s.parseStaffCode("工号:000001,座机:00000001"));
        assertNull(s.parseStaffCode("座机:8001,工号"));
        assertNull(s.parseStaffCode(null));
    }

    @Test
    public void queryStringIsAppendedToTheTargetPage() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        // With no parameters the path is unchanged. Otherwise they are joined with & after a new ?
        // or after the existing query.
        assertEquals("/p", QingtuiController.appendQueryString(req, "/p"));
        req.addParameter("f", "p02");
        req.addParameter("did", "7");
        assertEquals("/p?f=p02&did=7", QingtuiController.appendQueryString(req, "/p"));
        assertEquals("/p?a=1&f=p02&did=7", QingtuiController.appendQueryString(req, "/p?a=1"));
    }
}

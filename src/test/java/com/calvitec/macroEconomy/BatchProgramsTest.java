/*
 * Runs each batch program against a TestDb that the JUnit rule sets up for every test, then checks
 * what it wrote: CisdiETL and TaskRunner build today's report, CisdiLive stores a quote fetched
 * over HTTP, and PdfHelper writes a PDF file.
 */
package com.calvitec.macroEconomy;

import static com.calvitec.macroEconomy.TestDb.count;
import static com.calvitec.macroEconomy.TestDb.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitec.macroEconomy.util.PdfHelper;
import com.calvitec.spider.CisdiETL;
import com.calvitec.spider.CisdiLive;
import com.calvitec.spider.TaskRunner;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Rule;
import org.junit.Test;

import standin.QuoteServer;

/** The batch programs, each started by its own main or start method. */
public class BatchProgramsTest {
    /**
     * Read once when the class loads, as yyyy-MM-dd strings; a run that crosses midnight still
     * compares against the earlier day.
     */
    static final String TODAY = LocalDate.now().toString();
    static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    @Rule
    public TestDb db = new TestDb();

    /**
     * Inserts one crawled row: the task id, a fixed 'u', the JSON as UTF-8 bytes, the update time
     * in epoch seconds and a null; the table name is joined into the SQL, the rest is bound.
     */
    static void crawled(String table, String taskid, double updatetime, String json) {
        jdbc.update("insert into pyspider_result." + table + " values (?, 'u', ?, ?, null)", taskid, json.getBytes(StandardCharsets.UTF_8), updatetime);
    }

    @Test
    public void etlStoresCrawledNewsAndPricesThenBuildsTodaysReport() {
        jdbc.update("insert into dim_economic_data values ('D1', '布伦特原油', null, 1)");
        long now = System.currentTimeMillis() / 1000;
        crawled("mysteel_focus", "m1", now, "[{\"url\":\"http://news.mysteel.com/1\",\"title\":\" 钢价上涨 \",\"abstract\":\"螺纹钢走高。后市…\",\"date\":\"" + YESTERDAY + " 08:00\"}]");
        crawled("wallstreetcn_live", "w1", now, "{\"url\":\"http://w/1\",\"abstract\":\"【油价大涨】原油涨3%[详情]\",\"date\":\"" + YESTERDAY + " 09:00:00\"}");
        crawled("calvitec_cnoil", "c1", LocalDate.now().atTime(22, 0).toEpochSecond(java.time.ZoneOffset.UTC),
                "{\"name\":\"布伦特原油\",\"data\":\"61.5\",\"info_type\":\"m\",\"info_date\":\"" + YESTERDAY + "\"}");
        CisdiETL.main(new String[0]);
        // Titles come out trimmed or taken from the bracketed head, summaries are cut at the first
        // full stop or lose the trailing bracket tag, and the rows sort 08:00 before 09:00.
        assertEquals("[钢价上涨|螺纹钢走高, 油价大涨|原油涨3%]", jdbc.queryForList(
                "select concat(title,'|',summary) from calvitec_data_news order by info_date", String.class).toString());
        // The price reaches dim D1 through its name in dim_economic_data.
        assertEquals(61.5, jdbc.queryForObject("select data from calvitec_data where dim_id='D1'", Double.class), 1e-6);
        assertEquals(2, count("select count(*) from me_daily_news n join me_daily d on d.id=n.daily_id where d.publish_day=?", TODAY));
        // items taken by each processor, in the order of spider_etl_config
        assertEquals("[1, 1, 1, 0]", jdbc.queryForList("select suc_count from iadb.spider_etl_log order by etlid", Integer.class).toString());
        assertEquals(0, count("select count(*) from pyspider_result.mysteel_focus where status is null"));
    }

    @Test
    public void liveStoresTheBrentQuoteAndDropsOldOnes() throws Exception {
        Path quotes = Files.createTempFile("quote", ".txt");
        // Only the hf_OIL line matters to the assertion: its first field, 62.25, becomes data, and
        // its date and 10:30:00 fields become info_date.
        Files.write(quotes, ("var hq_str_gb_dji=\"x\";\nvar hq_str_hf_OIL=\"62.25,0.40,62.20,62.30,62.90,61.80,10:30:00,62.00,62.10,0,0,0,"
                + TODAY + ",布伦特原油\";\n").getBytes(StandardCharsets.UTF_8));
        // A row five days old that the program has to remove.
        jdbc.update("insert into calvitec_data_live (name, data, info_date) values ('old', 1, ?)", LocalDateTime.now().minusDays(5).toString());
        // An HTTP server on port 18091 serving the quote file; the port must be free.
        HttpServer server = QuoteServer.start(18091, quotes);
        CisdiLive live = new CisdiLive();
        try {
            live.startSpringBoot(new String[0]);
            // the quote is fetched and the old rows dropped as soon as the program is up
            for (int i = 0; i < 100 && (count("select count(*) from calvitec_data_live where name != 'old'") != 1
                    || count("select count(*) from calvitec_data_live where name = 'old'") != 0); i++) {
                // At most 100 waits of 200 ms, about 20 s; the loop ends early but never fails,
                // the assertion below does.
                Thread.sleep(200);
            }
            // queryForObject needs exactly one row, so this also shows the old row is gone; the
            // SQL appends '.0' after info_date.
            assertEquals(TODAY + " 10:30:00.0|62.25|10010211",
                    jdbc.queryForObject("select concat(info_date,'.0|',data,'|',dim_id) from calvitec_data_live", String.class));
        } finally {
            live.exit();
            // A JVM-wide property, cleared so it cannot carry into later tests in the same run.
            System.clearProperty("app.scheduling.enable");
            server.stop(0);
        }
    }

    @Test
    public void taskRunnerComputesChangesThenBuildsTodaysReport() {
        jdbc.update("insert into dim_economic_data values ('D1', '螺纹钢', 'MS1', 1)");
        jdbc.update("insert into calvitec_data (dim_id, name, data, info_type, info_date) values ('D1','螺纹钢',200,'m',?), ('D1','螺纹钢',190,'m',?)",
                LocalDate.now().minusDays(2).toString(), YESTERDAY);
        TaskRunner.main(new String[0]);
        // (190 - 200) / 200 × 100 = -5 for yesterday's row.
        assertEquals(-5.0, jdbc.queryForObject("select change_percent from calvitec_data where info_date=?", Double.class, YESTERDAY), 1e-6);
        assertEquals(-10.0, jdbc.queryForObject("select t.data_change from me_daily_table t join me_daily d on d.id=t.daily_id where d.publish_day=?",
                Double.class, TODAY), 1e-6);
    }

    @Test
    public void pdfHelperWritesTheSampleReport() throws Exception {
        Path pdf = Paths.get("HelloWorld.pdf");
        try {
            PdfHelper.main(new String[0]);
            // ISO-8859-1 maps each byte to one char, so the binary file decodes without error and
            // the %PDF header can be checked.
            assertTrue(new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        } finally {
            // The file lands in the working directory, so it is removed even when the test fails.
            Files.deleteIfExists(pdf);
        }
    }
}

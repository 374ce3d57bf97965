package com.calvitec.macroEconomy;

import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Keeps the database as a test found it: before the test it saves every table the program uses
 * and empties all but the two configuration tables; afterwards it puts the saved rows back.
 */
public class TestDb extends ExternalResource {
    public static final JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(
            "jdbc:mysql://127.0.0.1:3306/cisdi?useUnicode=true&characterEncoding=utf-8&useSSL=false", "DB_USER", "DB_PASSWORD"));

    static final List<String> KEPT = Arrays.asList("cisdi.me_config", "cisdi.spider_etl_config");
    static final List<String> TABLES = Arrays.asList("cisdi.me_config", "cisdi.spider_etl_config", "cisdi.me_daily",
            "cisdi.me_daily_table", "cisdi.me_daily_news", "cisdi.calvitec_data", "cisdi.calvitec_data_live",
            "cisdi.calvitec_data_news", "cisdi.calvitec_map_leader", "cisdi.dim_economic_data", "cisdi.spider_etl_detail",
            "cisdi.cisdi_visualization_config", "cisdi.t_sys_user", "cisdi.t_sys_user_qingtui", "cisdi.t_sys_user_role",
            "iadb.spider_etl_log", "pyspider_result.mysteel_focus", "pyspider_result.wallstreetcn_live",
            "pyspider_result.finance_sina_live", "pyspider_result.calvitec_cnoil", "pyspider_result.calvitec_stock",
            "pyspider_result.investing_com");

    @Override
    protected void before() {
        for (String t : TABLES) {
            String[] name = t.split("\\.");
            // a copy left by a run that was stopped still holds the rows found before it
            if (jdbc.queryForObject("select count(*) from information_schema.tables where table_schema=? and table_name=?",
                    Integer.class, name[0], name[1] + "_saved") == 0) {
                jdbc.execute("create table " + t + "_saved as select * from " + t);
            }
            if (!KEPT.contains(t)) {
                jdbc.execute("delete from " + t);
            }
        }
    }

    @Override
    protected void after() {
        for (String t : TABLES) {
            jdbc.execute("delete from " + t);
            jdbc.execute("insert into " + t + " select * from " + t + "_saved");
            jdbc.execute("drop table " + t + "_saved");
        }
    }

    public static int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    public static void report(String id, String day, int state) {
        jdbc.update("insert into me_daily (id, name, publish_day, state, valid, title1, title11, title12, title2) "
                + "values (?, ?, ?, ?, 1, 't1', 't11', 't12', 't2')", id, "日报" + day, day, state);
    }
}

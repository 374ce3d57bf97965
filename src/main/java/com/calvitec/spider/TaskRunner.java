/*
 * One-off runner. It starts a non-web Spring context, pulls two services from it, runs start and
 * then closes the context. main calls only start, which updates changes and then generates daily
 * data through DataExcelParser. start5 prints mapper results and calls pass with an id, and start1
 * parses a JSON array of user records and hands it to createUserById. initBeans must run after
 * startSpringBoot and before any start method, since they depend on ctx and the fields it fills.
 */
package com.calvitec.spider;

import com.alibaba.fastjson.JSONArray;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.service.DataExcelParser;
import com.calvitec.macroEconomy.service.MacroEconomyService;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@SpringBootApplication
@ComponentScan(basePackages = {"com.amisbook", "com.calvitec","com.calvitec.macroEconomy.service"})
@MapperScan(basePackages = {"com.amisbook.mapper","com.calvitec.macroEconomy.mapper"})
public class TaskRunner extends WebMvcConfigurerAdapter {

    protected SpringApplication app;

    protected ApplicationContext ctx;

    // main builds this object with new, so Spring does not inject this field. initBeans assigns it
    // from ctx.
    @Autowired
    protected QingtuiService qingtuiService;

    MacroEconomyService macroEconomyService;

    protected void initBeans() {
        qingtuiService= ctx.getBean(QingtuiService.class);
        macroEconomyService = ctx.getBean(MacroEconomyService.class);
    }


    // This uses macroEconomyService, which stays null until initBeans has run.
    public void start5() throws Exception {
        MeDailyMapper m = ctx.getBean(MeDailyMapper.class);
        // getMaxYearNum is called with a year, once for 2019 and once for 2018, and each result is
        // printed.
        System.out.println(m.getMaxYearNum(2019));

        System.out.println(m.getMaxYearNum(2018));


        Map map = new HashMap<>();
        // pass receives a raw Map whose only entry is keyed "id".
        map.put("id","1516187691147564");

        macroEconomyService.pass(map);
    }

    // generateDailyData runs only if updateChange returns without throwing. An exception from
    // either goes to main's catch and skips exit.
    public void start() throws Exception {
        DataExcelParser de  = ctx.getBean(DataExcelParser.class);
        de.updateChange();
        de.generateDailyData();
    }

    // text is a JSON array of five objects. Each has string fields name, mail, avatar, comment,
    // guest, user_id, mobile, account_id and org_id, plus org_list, an array of one string. The
    // \r\n and \t only add whitespace, which the parser ignores.
    public void start1(){
        String text = "[{\r\n" +
                "\t\t\"name\": \"示例用户一\",\r\n" +
                "\t\t\"mail\": \"user1@mail.example\",\r\n" +
                "\t\t\"avatar\": \"https://avatar.example/avatar1.jpg\",\r\n" +
                "\t\t\"comment\": \"工号:000001,座机:00000001\",\r\n" +
                "\t\t\"guest\": \"no\",\r\n" +
                "\t\t\"user_id\": \"USER_ID_1\",\r\n" +
                "\t\t\"mobile\": \"10000000001\",\r\n" +
                "\t\t\"account_id\": \"ACCOUNT_ID_1\",\r\n" +
                "\t\t\"org_list\": [\"ORG_ID\"],\r\n" +
                "\t\t\"org_id\": \"ORG_ID\"\r\n" +
                "\t},\r\n" +
                "\t{\r\n" +
                "\t\t\"name\": \"示例用户二\",\r\n" +
                "\t\t\"mail\": \"user2@mail.example\",\r\n" +
                "\t\t\"avatar\": \"https://avatar.example/avatar2.jpg\",\r\n" +
                "\t\t\"comment\": \"工号:000002,座机:00000002\",\r\n" +
                "\t\t\"guest\": \"no\",\r\n" +
                "\t\t\"user_id\": \"USER_ID_2\",\r\n" +
                "\t\t\"mobile\": \"10000000002\",\r\n" +
                "\t\t\"account_id\": \"ACCOUNT_ID_2\",\r\n" +
                "\t\t\"org_list\": [\"ORG_ID\"],\r\n" +
                "\t\t\"org_id\": \"ORG_ID\"\r\n" +
                "\t},\r\n" +
                "\t{\r\n" +
                "\t\t\"name\": \"示例用户三\",\r\n" +
                "\t\t\"mail\": \"user3@mail.example\",\r\n" +
                "\t\t\"avatar\": \"https://avatar.example/avatar3.jpg\",\r\n" +
                "\t\t\"comment\": \"工号:000003,座机:0003\",\r\n" +
                "\t\t\"guest\": \"no\",\r\n" +
                "\t\t\"user_id\": \"USER_ID_3\",\r\n" +
                "\t\t\"mobile\": \"10000000003\",\r\n" +
                "\t\t\"account_id\": \"ACCOUNT_ID_3\",\r\n" +
                "\t\t\"org_list\": [\"ORG_ID\"],\r\n" +
                "\t\t\"org_id\": \"ORG_ID\"\r\n" +
                "\t},\r\n" +
                "\t{\r\n" +
                "\t\t\"name\": \"示例用户四\",\r\n" +
                "\t\t\"mail\": \"user4@mail.example\",\r\n" +
                "\t\t\"avatar\": \"https://avatar.example/avatar4.jpg\",\r\n" +
                "\t\t\"comment\": \"工号:000004,座机:00000004\",\r\n" +
                "\t\t\"guest\": \"no\",\r\n" +
                "\t\t\"user_id\": \"USER_ID_4\",\r\n" +
                "\t\t\"mobile\": \"10000000004\",\r\n" +
                "\t\t\"account_id\": \"ACCOUNT_ID_4\",\r\n" +
                "\t\t\"org_list\": [\"ORG_ID\"],\r\n" +
                "\t\t\"org_id\": \"ORG_ID\"\r\n" +
                "\t},\r\n" +
                "\t{\r\n" +
                "\t\t\"name\": \"示例用户五\",\r\n" +
                "\t\t\"mail\": \"user5@mail.example\",\r\n" +
                "\t\t\"avatar\": \"https://avatar.example/default/v1/default_avatar_12.png\",\r\n" +
                "\t\t\"comment\": \"工号:000005,座机:00000000005\",\r\n" +
                "\t\t\"guest\": \"no\",\r\n" +
                "\t\t\"user_id\": \"USER_ID_5\",\r\n" +
                "\t\t\"mobile\": \"10000000005\",\r\n" +
                "\t\t\"account_id\": \"ACCOUNT_ID_5\",\r\n" +
                "\t\t\"org_list\": [\"ORG_ID\"],\r\n" +
                "\t\t\"org_id\": \"ORG_ID\"\r\n" +
                "\t}]";
        // parse returns Object. Because the text starts with '[', fastjson yields a JSONArray and
        // the cast holds. Malformed text would throw during parsing.
        JSONArray ja = (JSONArray)JSONArray.parse(text);
        // qingtuiService comes from initBeans, not from @Autowired, so calling this before
        // initBeans throws NullPointerException.
        qingtuiService.createUserById(ja);
    }

    /**
     * 启动Spring Boot
     * @param args
     */
    public void startSpringBoot(String args[]) {
        long startTime = System.currentTimeMillis();
        System.out.println("知识抓取ETL程序启动中... "+new Date());
        // Using this class as the source applies its component and mapper scans, which makes
        // DataExcelParser and the services available from ctx.
        app = new SpringApplication(new Class[]{TaskRunner.class});
        // Without a web environment, run returns after refresh and main carries on through start
        // and exit.
        app.setWebEnvironment(false);
        ctx = app.run(args);

        long endTime = System.currentTimeMillis();
        System.out.println("启动耗时：" + (endTime-startTime) + " ms" );
    }

    // The order startSpringBoot, initBeans, start, exit is required, because each step reads what
    // the one before it set.
    public static void main(String[] args) {

        try {
            TaskRunner etl = new TaskRunner();
            etl.startSpringBoot(args);
            etl.initBeans();
            etl.start();
            etl.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // exit closes ctx only when app was created. The exit code from ecg is discarded.
    public void exit() {
        if (app != null) {
            SpringApplication.exit(ctx, ecg);
        }

        System.out.println("知识抓取ETL程序退出,"+new Date());
    }

    // The exit code is always 0, including when start threw, because main catches the exception
    // itself.
    protected ExitCodeGenerator ecg = new ExitCodeGenerator() {
        @Override
        public int getExitCode() {
            return 0;
        }
    };

}

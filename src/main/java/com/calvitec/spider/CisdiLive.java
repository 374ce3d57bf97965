/*
 * Long-running variant. It turns on scheduling, starts a non-web context, fetches two services and
 * then blocks the main thread indefinitely so scheduled tasks keep firing. Blocking comes from the
 * thread joining itself, so start never returns normally. An interrupt throws InterruptedException
 * into main's catch, so exit after start is not reached.
 */
package com.calvitec.spider;

import com.calvitec.macroEconomy.service.MacroEconomyService;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.util.Date;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@SpringBootApplication
@ComponentScan(basePackages = {"com.amisbook", "com.calvitec","com.calvitec.macroEconomy.service"})
@MapperScan(basePackages = {"com.amisbook.mapper","com.calvitec.macroEconomy.mapper"})
@EnableScheduling
public class CisdiLive extends WebMvcConfigurerAdapter {

    protected SpringApplication app;

    protected ApplicationContext ctx;

    // etl is created with new rather than by Spring, so this injection does not happen on that
    // instance. initBeans fills both fields from ctx instead.
    @Autowired
    protected QingtuiService qingtuiService;

    MacroEconomyService macroEconomyService;

    protected void initBeans() {
        qingtuiService= ctx.getBean(QingtuiService.class);
        macroEconomyService = ctx.getBean(MacroEconomyService.class);
    }


    // A thread that joins itself waits until it is interrupted.
    public void start() throws Exception {
        // 阻塞主线程，由定时任务持续运行
        Thread.currentThread().join();
    }


    /**
     * 启动Spring Boot（开启定时任务）
     * @param args
     */
    public void startSpringBoot(String args[]) {
        // The property is set before run so that the context environment, which includes system
        // properties, sees it while beans are created.
        System.setProperty("app.scheduling.enable", "true");
        long startTime = System.currentTimeMillis();
        System.out.println("知识抓取ETL程序启动中... "+new Date());
        app = new SpringApplication(new Class[]{CisdiLive.class});
        // There is no embedded server, so without the join in start, main would go straight on to
        // exit.
        app.setWebEnvironment(false);
        ctx = app.run(args);

        long endTime = System.currentTimeMillis();
        System.out.println("启动耗时：" + (endTime-startTime) + " ms" );
    }

    public static void main(String[] args) {

        try {
            CisdiLive etl = new CisdiLive();
            etl.startSpringBoot(args);
            etl.initBeans();
            etl.start();
            etl.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        if (app != null) {
            SpringApplication.exit(ctx, ecg);
        }

        System.out.println("知识抓取ETL程序退出,"+new Date());
    }

    // The exit code is fixed at 0.
    protected ExitCodeGenerator ecg = new ExitCodeGenerator() {
        @Override
        public int getExitCode() {
            return 0;
        }
    };

}

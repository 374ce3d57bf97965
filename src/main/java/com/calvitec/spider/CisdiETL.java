/*
 * Batch entry point. main starts a non-web Spring context, looks up the mapper, and then calls
 * start. start reads every ETL config row, runs each row's processor bean in parallel, waits for
 * them, and then builds the daily report before closing the context. startSpringBoot must run
 * first, because every other method reads ctx.
 */
package com.calvitec.spider;

import com.fenratra.model.spideretl.SpiderEtlConfig;
import com.fenratra.spider.processor.Processor;
import com.calvitec.macroEconomy.mapper.CisdiSpiderEtlMapper;
import com.calvitec.macroEconomy.service.DataExcelParser;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@SpringBootApplication
@ComponentScan(basePackages = {"com.amisbook", "com.calvitec","com.calvitec.macroEconomy.service"})
@MapperScan(basePackages = {"com.amisbook.mapper","com.calvitec.macroEconomy.mapper"})
public class CisdiETL extends WebMvcConfigurerAdapter {

	protected SpringApplication app;

	protected ApplicationContext ctx;


	/**
	 * 启动Spring Boot
	 * @param args
	 */
	public void startSpringBoot(String args[]) {
		long startTime = System.currentTimeMillis();
		System.out.println("知识抓取ETL程序启动中... "+new Date());
		// Passing this class as the source applies its scan annotations, so mappers and processors
		// can be fetched from ctx by type or by name.
		app = new SpringApplication(new Class[]{CisdiETL.class});
		// With no web environment, no server starts and run returns once the context is refreshed.
		app.setWebEnvironment(false);
		ctx = app.run(args);

		long endTime = System.currentTimeMillis();
		System.out.println("启动耗时：" + (endTime-startTime) + " ms" );
	}

	// SpringApplication.exit closes ctx and computes its code from ecg. The returned code is not
	// used, so the JVM is not forced to stop here.
	public void exit() {
		if (app != null) {
			SpringApplication.exit(ctx, ecg);
		}

		System.out.println("知识抓取ETL程序退出,"+new Date());
	}
	protected CisdiSpiderEtlMapper spiderEtlMapper;

	// ctx is still null if startSpringBoot has not run, and this would then throw
	// NullPointerException.
	protected void initBeans() {
		spiderEtlMapper = ctx.getBean(CisdiSpiderEtlMapper.class);
	}

	/**
	 * 获取全部Etl配置信息
	 * @return
	 */
	protected List<SpiderEtlConfig> getEtlConfig() {
		return spiderEtlMapper.getDataSpiderEtlConfigList();
	}
	
	public void start3() throws Exception {
		DataExcelParser parser = (DataExcelParser)ctx.getBean("dataExcelParser");
		parser.updateChange();
	}
	
	public void start2() throws Exception {
		List<SpiderEtlConfig> list;
		SpiderEtlConfig sec;
		list = getEtlConfig();
			
		// An empty config list skips both processors.
		if (list.size() <= 0) return;

		/*
		 *	任务调度
		 */
		Object bean = ctx.getBean("cisdiNewsProcessor");
		Processor  p = (Processor)bean;
		// Both processors are given the first config row, rows after it are ignored, and each runs
		// on the calling thread.
		sec = list.get(0);
		p.setConfig(sec);
		p.run();
		/*cisdi*/
		bean = ctx.getBean("calvitecProcessor");
		Processor  calvitecProcessor = (Processor)bean;
		sec = list.get(0);
		calvitecProcessor.setConfig(sec);
		calvitecProcessor.run();
	}
	public static void info(String msg){
		System.out.println(msg);
	}
	
	public void start() throws Exception {
		
		List<SpiderEtlConfig> list = getEtlConfig();
		
		/*
		 *	任务调度
		 */
		runEtl(list,ctx);
		// This is reached only after runEtl returns, that is, after the pool ends or the wait
		// times out.
		info("开始生成日报");
		DataExcelParser bean = (DataExcelParser)ctx.getBean("dataExcelParser");
		bean.generateDailyData();
	}
	
	/**
	 * 执行ETL任务
	 * @param list
	 * @param ctx
	 */
	public static  void runEtl(List<SpiderEtlConfig> list,ApplicationContext ctx) {
		Processor p;
	// An empty list has to return here, because newFixedThreadPool(0) throws
	// IllegalArgumentException.
	if (list.size() <= 0) return;
	/*
	 *	任务调度
	 */
	ExecutorService es = Executors.newFixedThreadPool(list.size());
	Iterator<SpiderEtlConfig> it = list.iterator();
	try {
	while(it.hasNext()) {
		SpiderEtlConfig sec = it.next();
		// The config's classname is used as a bean name. If no such bean exists, getBean throws
		// before submit.
		Object bean = ctx.getBean(sec.getClassname());
		info(bean+","+(bean instanceof Processor));
		// The line above prints whether the bean is a Processor. If it is not, this cast throws
		// ClassCastException.
		p = (Processor)bean;
		p.setConfig(sec);
		es.submit(p);
	}
	} finally {
	// also after a bad config row, so the tasks already submitted end and the JVM can exit
	es.shutdown();
	}
	try {
		// The boolean result is not checked, so after 5 hours start goes on even if tasks are
		// still running.
		es.awaitTermination(5, TimeUnit.HOURS);
	} catch (InterruptedException e) {
	e.printStackTrace();
	}
	}
	/**
	 * 主方法
	 * @param args
	 */
	public static void main(String[] args) {

		// An exception anywhere is printed, and exit is then skipped, so the context is not
		// closed.
		try {
			CisdiETL etl = new CisdiETL();
			etl.startSpringBoot(args);
			etl.initBeans();
			//抓取数据
			etl.start();
			etl.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出码生成器
	 */
	protected ExitCodeGenerator ecg = new ExitCodeGenerator() {

		// The code is always 0, whatever happened during the run.
		@Override
		public int getExitCode() {
			return 0;
		}
	};
	
	
	
}

/*
 * Starts the Spring Boot application, either standalone through main or inside an external servlet
 * container through configure. main times the context startup and prints the elapsed milliseconds,
 * the configured server.port and the bean-definition count. It then passes the context to
 * setApplicationContext, which builds a RedisServer and the Shiro filter registration and stores
 * the context in ApplicationContextUtil. Component and mapper scanning spans several package
 * roots, so beans and mappers outside this package are picked up too.
 */
package com.calvitec.macroEconomy;

import com.amisbook.filter.ShiroFilter;
import com.amisbook.redis.RedisServer;
import com.amisbook.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;

// 指示一个配置类，该类可以被 Spring IoC 容器用作 bean 定义的来源
@SpringBootApplication // @Configuration，@EnableAutoConfiguration，@ComponentScan
@ComponentScan(basePackages = {"com.amisbook","com.calvitec","com.calvitec.macroEconomy.service","com.fenratra"}) // 开启spring组件扫描
@MapperScan({"com.amisbook.mapper","com.calvitec.macroEconomy.mapper","com.fenratra.mapper"}) 
public class App extends SpringBootServletInitializer {
    // Used when the app runs as a deployed servlet instead of through main, and registers App as
    // the configuration source.
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
            return application.sources(App.class);
    } 

    public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		System.out.println("dmp平台启动中...");

		// The timing spans the whole context startup, so start 1000 ms and end 4200 ms prints 3200
		// ms.
		ApplicationContext ctx = SpringApplication.run(App.class, args);
		long endTime = System.currentTimeMillis();
		String[] beanNames = ctx.getBeanDefinitionNames();
		System.out.println("启动耗时：" + (endTime - startTime) + " ms,port "
				+ ctx.getEnvironment().getProperty("server.port"));
		System.out.println("dmp平台启动成功，加载spring组件个数：" + beanNames.length);
		// Runs only after the context has fully started, so the context handed on here is ready
		// for bean lookups.
		setApplicationContext(ctx);
    }
	public static void setApplicationContext(ApplicationContext ctx){
		initRedis(ctx);
		filterRegistrationBean();
		// The context is stored only after Redis and the filter are set up.
		ApplicationContextUtil.setCtx(ctx);
	}
		
	//shiro过滤器
	@Bean
	public static FilterRegistrationBean filterRegistrationBean() {
		FilterRegistrationBean registrationBean = new FilterRegistrationBean();
		ShiroFilter shiroFilter = new ShiroFilter();
		registrationBean.setFilter(shiroFilter);
		List<String> urlPatterns = new ArrayList<String>();
		urlPatterns.add("/shiro/*");
	
		registrationBean.setUrlPatterns(urlPatterns);

		return registrationBean;
	}
	
	/**
	 * 初始化redis
	 */
	public static void initRedis(ApplicationContext ctx) {
		new RedisServer();
	}


}

package com.amisbook.util;

import org.springframework.context.ApplicationContext;

/**
 * Holds the application context of the running program.
 */
public class ApplicationContextUtil {
    private static ApplicationContext ctx;

    public static void setCtx(ApplicationContext ctx) {
        ApplicationContextUtil.ctx = ctx;
    }
}

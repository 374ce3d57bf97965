/*
 * Sets UTF-8 on the response; it must run before getWriter is first called to take effect.
 */
package com.amisbook.util;

import javax.servlet.http.HttpServletResponse;

public class ResponseUtil {

    public static void setResp(HttpServletResponse response) {
        response.setCharacterEncoding("UTF-8");
    }
}

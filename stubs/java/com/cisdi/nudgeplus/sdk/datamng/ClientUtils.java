// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus), which is not served: only the members this
// program calls. Every call goes over HTTP to the host that qingtui_host in qingtui.properties names.
package com.cisdi.nudgeplus.sdk.datamng;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cisdi.nudgeplus.tmsbeans.beans.BaseResult;
import com.cisdi.nudgeplus.tmsbeans.beans.ResultWapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public class ClientUtils {
    private static String host;

    static synchronized String host() throws IOException {
        if (host == null) {
            Properties p = new Properties();
            try (InputStream in = ClientUtils.class.getClassLoader().getResourceAsStream("qingtui.properties")) {
                p.load(in);
            }
            host = p.getProperty("qingtui_host");
        }
        return host;
    }

    /** Sends a request to the API path (below /v1 of the host) and returns the answer's body. */
    public static String request(String method, String path, Map<String, String> query, Object body) {
        try {
            StringBuilder url = new StringBuilder(URI.create(host() + "/v1" + path).normalize().toString());
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection con = (HttpURLConnection) URI.create(url.toString()).toURL().openConnection();
            con.setRequestMethod(method);
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An answer whose errcode is not 0 is an error; any other is read as the type asked for. */
    public static <T> ResultWapper<T> get(String path, Map<String, String> query, Class<T> type) {
        JSONObject o = JSON.parseObject(request("GET", path, query, null));
        ResultWapper<T> w = new ResultWapper<>();
        if (o.getIntValue("errcode") != 0) {
            w.setErrorResult(o.toJavaObject(BaseResult.class));
        } else {
            w.setResult(o.toJavaObject(type));
        }
        return w;
    }
}

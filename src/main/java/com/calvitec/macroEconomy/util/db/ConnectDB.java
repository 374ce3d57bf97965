/*
 * Opens a JDBC connection to Oracle or MySQL from a settings map. Each method reads SERVER, PORT,
 * USERNAME, PWD and SERVICE, loads the driver class, builds a URL and returns the open connection,
 * which the caller must close.
 */
package com.calvitec.macroEconomy.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

public class ConnectDB {
    public static Connection getOracleConnection(Map map) throws SQLException, ClassNotFoundException {

        // Each value is cast to String, so a non-String value throws ClassCastException. A missing
        // key gives null, which ends up in the URL as the text "null".
        String server = (String) map.get("SERVER");
        String port = (String) map.get("PORT");
        String username = (String) map.get("USERNAME");
        String pwd = (String) map.get("PWD");
        String service = (String) map.get("SERVICE");
        Connection con = null;
        //1.加载驱动
        Class.forName("oracle.jdbc.driver.OracleDriver");
        System.out.println("开始尝试连接数据库！");
        // With SERVER db1, PORT 1521 and SERVICE ORCL, this gives jdbc:oracle:thin:@db1:1521:ORCL.
        String url = "jdbc:oracle:thin:@" + server + ":" + port + ":" + service;//service为数据库的SID
        String user = username;
        String password = pwd;

        //3.获取连接
        con = DriverManager.getConnection(url, user, password);
        System.out.println("连接成功！");

        return con;
    }


    public static Connection getMysqlConnection(Map map) throws SQLException, ClassNotFoundException {

        String server = (String) map.get("SERVER");
        String port = (String) map.get("PORT");
        String username = (String) map.get("USERNAME");
        String pwd = (String) map.get("PWD");
        String service = (String) map.get("SERVICE");

        Connection conn = null;
        String url = "jdbc:mysql://" + server + ":" + port + "/" + service + "?user=" + username + "&password=" + pwd + "&useUnicode=true&characterEncoding=utf-8&useSSL=false&autoReconnect=true";
        Class.forName("com.mysql.jdbc.Driver");
        System.out.println("成功加载MySQL驱动程序");

        conn = DriverManager.getConnection(url);
        System.out.println("连接成功！");

        return conn;
    }

}

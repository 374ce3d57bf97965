package com.calvitec.macroEconomy.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain JDBC queries over a connection from ConnectDB.
 */
public class DaoUtil {

    /**
     * Runs the query and returns its rows keyed by column label. The connection is closed
     * afterwards, since each caller opens one for a single query.
     */
    public List<Map<String, Object>> executeQueryForMapList(String sql, Connection con) throws SQLException {
        try (Connection c = con; Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }
}

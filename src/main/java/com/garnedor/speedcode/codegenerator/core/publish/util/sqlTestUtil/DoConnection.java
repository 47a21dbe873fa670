/*
 * Tests whether a configured data source can be reached, and returns a DataBaseTestMessagesDto
 * that holds either DBHelper's result or an error. connection first uses isUrlPart to reject a
 * host, port or database name that contains URL delimiter, whitespace or control characters. It
 * then picks a JDBC URL pattern from the second entry of the database-type list and passes it,
 * with the credentials, to the matching DBHelper init method. Any exception along the way is
 * logged and returned as an error result rather than thrown. close hands a connection to
 * DBHelper.closeDB.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util.sqlTestUtil;

import com.garnedor.speedcode.codegenerator.core.publish.model.DataBaseTestMessagesDto;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DoConnection {


    private static Logger logger = LogManager.getLogger();


    public static DataBaseTestMessagesDto connection(DatasourceConfigDTO configDTO) {
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            String jdbcurl = "";
            // Checking the three parts keeps a value such as "app?user=x" from adding parameters
            // or path segments to the built URL. A null part passes this check.
            if (!isUrlPart(configDTO.getHost()) || !isUrlPart(configDTO.getPort()) || !isUrlPart(configDTO.getDbName())) {
                dataBaseTestMessagesDto.setError("数据源连接失败");
                return dataBaseTestMessagesDto;
            }
            // The type name is read from index 1 and compared without regard to case through
            // toUpperCase. A list with fewer than two entries, or a null list, throws, and the
            // catch below turns that into an error result.
            if ("ORACLE".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:oracle:thin:@" + configDTO.getHost() + ":" + configDTO.getPort() + ":" + configDTO.getDbName();
                dataBaseTestMessagesDto = DBHelper.initOracle(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;
            } else if ("MYSQL".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:mysql://" + configDTO.getHost() + ":" + configDTO.getPort() + "/" + configDTO.getDbName() + "?characterEncoding=utf-8&serverTimezone=GMT%2B8";
                dataBaseTestMessagesDto = DBHelper.initMysql(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;
            } else if ("OSCAR".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:oscar://" + configDTO.getHost() + ":" + configDTO.getPort() + "/" + configDTO.getDbName();
                dataBaseTestMessagesDto = DBHelper.initOSCAR(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;
            } else if ("DB2".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:db2://" + configDTO.getHost() + ":" + configDTO.getPort() + "/" + configDTO.getDbName();
                dataBaseTestMessagesDto = DBHelper.initDB2(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;

            } else if ("SQLSERVER".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:sqlserver://" + configDTO.getHost() + ":" + configDTO.getPort() + ";DatabaseName=" + configDTO.getDbName();
                dataBaseTestMessagesDto = DBHelper.initSQLServer(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;

            } else if ("GREENPLUM".equals(configDTO.getDbType().get(1).toUpperCase())) {
                // No URL is built here for this type or for HIVE below; null is passed to DBHelper
                // as it is.
                jdbcurl = null;
                dataBaseTestMessagesDto = DBHelper.initGreenPlum(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;

            } else if ("HIVE".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = null;
                dataBaseTestMessagesDto = DBHelper.initHIVE(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;
            } else if ("DM".equals(configDTO.getDbType().get(1).toUpperCase())) {
                jdbcurl = "jdbc:dm://" + configDTO.getHost() + ":" + configDTO.getPort() + "/" + configDTO.getDbName();
                dataBaseTestMessagesDto = DBHelper.initDM(jdbcurl, configDTO.getUsername(), configDTO.getPassword(), false);
                return dataBaseTestMessagesDto;

            } else {
                // A type name that matches none of the branches gets a plain error with no data
                // attached.
                dataBaseTestMessagesDto.setError("数据源连接失败");
                return dataBaseTestMessagesDto;
            }
        }catch (Exception e) {
            // The exception is stored as data, so callers can inspect the cause next to the error
            // message.
            dataBaseTestMessagesDto.setError("数据源连接失败");
            dataBaseTestMessagesDto.setData(e);
            logger.error("数据源连接失败", e);
            return dataBaseTestMessagesDto;
        }
    }

    private static boolean isUrlPart(Object value) {
        if (value == null) {
            return true;
        }
        String text = String.valueOf(value);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '?' || c == '&' || c == ';' || c == '#' || c == '/' || c == '\\' || c == '=' || c == '@'
                    || Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls DBHelper.closeDB with no statement or result set, whether or not conn is null.
     */
    public static void close(Connection conn) {
        if (conn != null) {
            DBHelper.closeDB(conn, null, null);
        } else {
            DBHelper.closeDB(conn, null, null);
        }
    }
}

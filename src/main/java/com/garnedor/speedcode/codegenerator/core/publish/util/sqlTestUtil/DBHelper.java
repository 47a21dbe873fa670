/*
 * Tests database connectivity. Each static method loads a JDBC driver class, opens a connection
 * with the given URL and credentials, applies the auto-commit setting, and reports the outcome in
 * a DataBaseTestMessagesDto. The vendor methods share one pattern and differ mainly in the driver
 * class and message text, while intiConnection takes the driver class name as a parameter. The
 * connection is closed in the finally block on both the success and the failure path. closeDB is a
 * separate helper that closes a connection, statement and result set.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util.sqlTestUtil;

import com.garnedor.speedcode.codegenerator.core.publish.model.DataBaseTestMessagesDto;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 数据库连接测试工具
 */
public class DBHelper {
    private static Logger logger = LogManager.getLogger();

    DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();


    /**
     * Tests an Oracle connection. On success the dto carries the success message; any exception,
     * such as ClassNotFoundException for a missing driver or SQLException for a bad URL or
     * credentials, is stored as the dto's data with the failure message and logged.
     */
    public static DataBaseTestMessagesDto initOracle(String jdbcurl, String username, String password, boolean autoCommit) {
        Connection conn = null;
        // A new dto per call means concurrent tests never share result state.
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();

        try {
            //注册数据库驱动
            Class.forName("oracle.jdbc.driver.OracleDriver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            // Applying auto-commit is part of the check: if the driver rejects the requested mode,
            // the test reports failure even though the connection opened.
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("ORACLE连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("ORACLE连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("ORACLE连接失败", se);
            // Returning from the catch still runs the finally block, so closing is attempted on
            // this path too.
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                // Any exception while closing is caught and printed, so it never changes the dto
                // already built for the caller.
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * Unlike the other vendor methods, the DB2 driver is instantiated reflectively and registered
     * with DriverManager explicitly instead of relying on class loading alone; an instantiation
     * failure lands in the same catch and is reported as a DB2 failure.
     */
    public static DataBaseTestMessagesDto initDB2(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Driver driver = (Driver) Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance();
            DriverManager.registerDriver(driver);
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("DB2连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("DB2连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("DB2连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * MySQL test using com.mysql.cj.jdbc.Driver; a ClassNotFoundException means that driver class
     * is not on the classpath, and it is reported through the dto like any connection error.
     */
    public static DataBaseTestMessagesDto initMysql(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("com.mysql.cj.jdbc.Driver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("MYSQL连接成功");
        } catch (Exception se) {
            conn = null;
            dataBaseTestMessagesDto.setError("MYSQL连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("MYSQL连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * OSCAR test with driver class com.oscar.Driver; the success and failure texts name OSCAR, so
     * callers can show them as they are.
     */
    public static DataBaseTestMessagesDto initOSCAR(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("com.oscar.Driver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("OSCAR连接成功");
        } catch (Exception se) {
            conn = null;
            dataBaseTestMessagesDto.setError("OSCAR连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("OSCAR连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * SQL Server test; if no registered driver accepts jdbcurl, getConnection throws and the dto
     * reports SQLSERVER failure.
     */
    public static DataBaseTestMessagesDto initSQLServer(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("SQLSERVER连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("SQLSERVER连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("SQLSERVER连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }


    /**
     * Greenplum test using com.pivotal.jdbc.GreenplumDriver, with the same open, auto-commit and
     * close sequence as the other vendors.
     */
    public static DataBaseTestMessagesDto initGreenPlum(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("com.pivotal.jdbc.GreenplumDriver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("GREENPLUM连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("GREENPLUM连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("GREENPLUM连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * Hive test using org.apache.hadoop.hive.jdbc.HiveDriver; the auto-commit call is still made,
     * so a driver that throws on it marks the whole test as failed.
     */
    public static DataBaseTestMessagesDto initHIVE(String jdbcurl,String username, String password,boolean autoCommit) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("org.apache.hadoop.hive.jdbc.HiveDriver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("HIVE连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("HIVE连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("HIVE连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * DM test using dm.jdbc.driver.DmDriver; outcome and exception are reported through the dto
     * exactly as in the other vendor methods.
     */
    public static DataBaseTestMessagesDto initDM(String jdbcurl,String username,String password,boolean autoCommit){
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName("dm.jdbc.driver.DmDriver");
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("DM连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("DM连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("DM连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }


    /**
     * Generic variant: the caller supplies the driver class name, so any driver on the classpath
     * can be tested, and DriverManager picks whichever registered driver accepts jdbcurl. The
     * messages carry no database name.
     */
    public static DataBaseTestMessagesDto intiConnection(String jdbcdriver,String jdbcurl,String username, String password,boolean autoCommit, String dbtype) {
        Connection conn = null;
        DataBaseTestMessagesDto dataBaseTestMessagesDto = new DataBaseTestMessagesDto();
        try {
            //注册数据库驱动
            Class.forName(jdbcdriver);
            // 链接指定数据库
            conn = DriverManager.getConnection(jdbcurl, username, password);
            conn.setAutoCommit(autoCommit);
            dataBaseTestMessagesDto.setSuccess("连接成功");
        } catch (Exception se) {
            dataBaseTestMessagesDto.setError("连接失败");
            dataBaseTestMessagesDto.setData(se);
            logger.error("连接失败", se);
            return dataBaseTestMessagesDto;
        } finally {
            // 关闭数据库链接以释放资源
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBaseTestMessagesDto;
    }

    /**
     * Closes in dependency order (result set, then statement, then connection) and skips null
     * arguments; the first exception ends the sequence and is logged instead of thrown.
     */
    public static void closeDB(Connection conn, PreparedStatement pstmt, ResultSet rs) {
        try {
            if (rs != null)
                rs.close();
            rs = null;
            if (pstmt != null)
                pstmt.close();
            pstmt = null;
            if (conn != null)
                conn.close();
            conn = null;
        } catch (Exception ee) {
            logger.error("数据源关闭失败", ee);
        }
    }
}

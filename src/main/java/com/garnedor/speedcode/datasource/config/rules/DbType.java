/*
 * Lists supported databases, each with a type key and the JDBC driver class name to load.
 */
package com.garnedor.speedcode.datasource.config.rules;

/**
 * <p>
 * 支持的数据库类型及其驱动类
 * </p>
 *
 */
public enum DbType {

    MYSQL("mysql", "com.mysql.cj.jdbc.Driver"),
    /**
     * MARIADB shares the key "mysql" with MYSQL and differs only in its driver, so a lookup by
     * value alone cannot tell the two apart.
     */
    MARIADB("mysql", "org.mariadb.jdbc.Driver"),
    ORACLE("oracle", "oracle.jdbc.driver.OracleDriver"),
    DM("dm", "dm.jdbc.driver.DmDriver"),
    OSCAR("oscar", "com.oscar.Driver"),
    HIGHGO("highgo", "com.highgo.jdbc.Driver"),
    SQLSERVER("sqlserver", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
    DB2("db2", "com.ibm.db2.jcc.DB2Driver");

    /**
     * 数据库类型，与 datasource.xxx 处理bean一致；大写后为连接类型与sql模板的键
     */
    private final String value;

    /**
     * 驱动类名
     */
    private final String driverClass;

    DbType(String value, String driverClass) {
        this.value = value;
        this.driverClass = driverClass;
    }

    /**
     * The value is returned in lower case as declared; no upper-cased form is produced here.
     */
    public String getValue() {
        return value;
    }

    public String getDriverClass() {
        return driverClass;
    }
}

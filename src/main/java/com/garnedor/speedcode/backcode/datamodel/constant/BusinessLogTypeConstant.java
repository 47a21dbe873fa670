/*
 * Holds business-log type expressions that are pasted unquoted into the type attribute of a
 * generated @BussinessLog annotation, so each value must be valid Java source.
 */
package com.garnedor.speedcode.backcode.datamodel.constant;

public class BusinessLogTypeConstant {
    /**数据操作类型常量*/
    public static final String INSERT = "BussinessLogType.INSERT";
    public static final String DELETE = "BussinessLogType.DELETE";
    public static final String MODIFY = "BussinessLogType.MODIFY";
    public static final String QUERY = "BussinessLogType.QUERY";
    public static final String SAVEORUPDATE = "BussinessLogType.SAVEORUPDATE";

}

package com.garnedor.speedcode.businesslog;

/**
 * 用户操作记录：一条记录交给 {@link IBusinessLog#saveBusinessLog(FormDesignBusinessLog)} 保存
 */
public class FormDesignBusinessLog {
}

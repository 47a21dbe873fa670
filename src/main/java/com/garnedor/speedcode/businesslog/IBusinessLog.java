package com.garnedor.speedcode.businesslog;

/**
 * 用户操作记录表
 */
public interface IBusinessLog {
    /**
     * 保存用户操作信息
     *
     * @param businessLog
     */
    public void saveBusinessLog(FormDesignBusinessLog businessLog);
}

/*
 * Stand-in (stubs/) for the host's implementation of IBusinessLog, which can't be had here:
 * the records are kept (and written to the log).
 */

package com.garnedor.host;

import com.garnedor.speedcode.businesslog.FormDesignBusinessLog;
import com.garnedor.speedcode.businesslog.IBusinessLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 宿主的用户操作记录
 */
@Service
public class LocalBusinessLog implements IBusinessLog {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalBusinessLog.class);

    /**
     * 保存的操作记录
     */
    private final List<FormDesignBusinessLog> logs = new ArrayList<>();

    @Override
    public synchronized void saveBusinessLog(FormDesignBusinessLog businessLog) {
        logs.add(businessLog);
        LOGGER.info("用户操作记录 #{}", logs.size());
    }
}

/*
 * Stand-in (stubs/) for hussar.common.log.BussinessLogService of the maker's platform, which can't be had
 * here. Only the members that the project's code calls. The lines are kept (and written to the log).
 */

package com.garnedor.hussar.common.log;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 业务日志
 */
@Service
public class BussinessLogService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BussinessLogService.class);

    /**
     * 保存的业务日志
     */
    private final List<String> lines = new ArrayList<>();

    /**
     * 保存一条业务日志
     *
     * @param type     日志类型
     * @param key      业务键
     * @param message  内容
     * @param business 业务名称
     */
    public synchronized void saveBusinessLog(String type, String key, String message, String business) {
        String line = String.join(" | ", LocalDateTime.now().toString(), type, key, business, message);
        lines.add(line);
        LOGGER.info("业务日志：{}", line);
    }
}

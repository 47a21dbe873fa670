package com.garnedor.speedcode.codegenerator.core.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * 动态数据工具类
 * </p>
 */
public class DynDataUtil {

    private DynDataUtil() {
    }

    /**
     * <p>
     * 功能描述：作为对象（Map）读取：Map 原样返回，JSON 对象文本解析后返回，其他为空
     * </p>
     *
     * @param data 数据
     * @return 对象
     */
    public static Optional<Map> asObject(Object data) {
        if (data instanceof Map) {
            return Optional.of((Map) data);
        }
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            return Optional.of(JSON.parseObject((String) data));
        }
        return Optional.empty();
    }
}

/*
 * Recognises the two common model ids, dict and tenantCommon, by a case-insensitive match.
 */
package com.garnedor.speedcode.common.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 公共模型：存放在项目存储目录（而非代码目录）下的数据模型
 */
public class CommonModelMetaInfo {
    /**
     * 公共模型的 id：字典、租户公共
     */
    private static final List<String> COMMON_MODEL_TABLES = Arrays.asList("dict", "tenantCommon");

    /**
     * 是否为公共模型（不区分大小写）
     *
     * @param modelId 模型 id
     * @return 是否为公共模型
     */
    public static boolean isCommonModelTable(String modelId) {
        // A null modelId gives false, because equalsIgnoreCase returns false for null;
        // TENANTCOMMON, for example, matches.
        return COMMON_MODEL_TABLES.stream().anyMatch(table -> table.equalsIgnoreCase(modelId));
    }
}

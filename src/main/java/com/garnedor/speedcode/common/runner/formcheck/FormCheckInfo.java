/*
 * Builds, once at class load, a read-only lookup from form check type to its FormCheckObject, used
 * when generating front-end form validation.
 */
package com.garnedor.speedcode.common.runner.formcheck;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单校验类型：页面配置的校验类型（checkType）到校验的映射
 *
 */
public class FormCheckInfo {

    /**
     * 校验类型到校验；pattern 与 length 的正则由页面配置的校验值给出
     */
    public static final Map<String, FormCheckObject> formCheckMap;

    static {
        Map<String, FormCheckObject> map = new LinkedHashMap<>();
        // Empty values mark checks with no fixed regex: required needs none, while pattern and
        // length take theirs from the page config.
        put(map, "required", "");
        put(map, "mobile", "/^1[3-9]\\d{9}$/");
        put(map, "email", "/^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$/");
        put(map, "idCard", "/(^\\d{15}$)|(^\\d{17}[\\dXx]$)/");
        put(map, "number", "/^-?\\d+(\\.\\d+)?$/");
        put(map, "integer", "/^-?\\d+$/");
        put(map, "positiveInteger", "/^[1-9]\\d*$/");
        put(map, "decimal", "/^\\d+\\.\\d+$/");
        put(map, "url", "/^https?:\\/\\/\\S+$/");
        put(map, "pattern", "");
        put(map, "length", "");
        // Wrapped as unmodifiable, so any put on formCheckMap throws
        // UnsupportedOperationException; the LinkedHashMap keeps insertion order for iteration.
        formCheckMap = Collections.unmodifiableMap(map);
    }

    private FormCheckInfo() {
    }

    /**
     * Uses the type both as the map key and as the object's type, so the two always match.
     */
    private static void put(Map<String, FormCheckObject> map, String type, String value) {
        map.put(type, new FormCheckObject(type, value));
    }
}

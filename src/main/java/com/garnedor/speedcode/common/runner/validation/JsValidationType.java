/*
 * Enum of front-end checks for interface parameter rules, with a static read-only map keyed by
 * rule type. It shares the FormCheckObject shape with FormCheckInfo, but the two tables are
 * separate, so changing one entry does not change the other.
 */
package com.garnedor.speedcode.common.runner.validation;

import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口参数校验规则在前端的校验：规则类型到 JS 正则表达式字面量（无正则的为空串，
 * length 与 pattern 的正则由规则值给出）
 *
 */
public enum JsValidationType {
    REQUIRED("required", ""),
    NOT_NULL("notNull", ""),
    EMAIL("email", "/^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$/"),
    URL("url", "/^https?:\\/\\/\\S+$/"),
    POSITIVE_INTEGER("positiveInteger", "/^[1-9]\\d*$/"),
    DECIMAL("decimal", "/^\\d+(\\.\\d+)?$/"),
    LENGTH("length", ""),
    PATTERN("pattern", "");

    /**
     * 规则类型到校验
     */
    public static final Map<String, FormCheckObject> jsValidationMap;

    static {
        // Static initialisers run after all enum constants are built, so values() is complete
        // here.
        Map<String, FormCheckObject> map = new LinkedHashMap<>();
        for (JsValidationType validationType : values()) {
            map.put(validationType.type, new FormCheckObject(validationType.type, validationType.value));
        }
        // Read-only and in declaration order; puts throw UnsupportedOperationException.
        jsValidationMap = Collections.unmodifiableMap(map);
    }

    /**
     * Private and without getters, so type and value are exposed only through jsValidationMap.
     */
    private final String type;

    private final String value;

    JsValidationType(String type, String value) {
        this.type = type;
        this.value = value;
    }
}

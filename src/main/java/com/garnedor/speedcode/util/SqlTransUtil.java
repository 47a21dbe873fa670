/*
 * Maps stored comparison symbols to SQL operator text through SqlConnectEnum, and to numeric
 * dictionary keys through SqlDictEnum. Each method scans its enum in order and returns the first
 * match; an unmatched symbol gives "" or 0.
 */
package com.garnedor.speedcode.util;

import com.garnedor.engine.metadata.enums.SqlDictEnum;
import com.garnedor.speedcode.constant.SqlConnectEnum;

/**
 * sql转换工具
 *
 */
public class SqlTransUtil {


    public static String transSqlSymbol(String symbol) {
        for (SqlConnectEnum sqlConnectEnum : SqlConnectEnum.values()) {
            if (sqlConnectEnum.getKey().equals(symbol)) {
                return sqlConnectEnum.getValue();
            }
        }
        return "";
    };

    public static long transSymbolToLrDict(String symbol) {
        for (SqlDictEnum sqlDictEnum : SqlDictEnum.values()) {
            if (symbol.equals(sqlDictEnum.getValue())) {
                return sqlDictEnum.getKey();
            }
        }
        return 0L;
    }
}

package com.garnedor.speedcode.common.model;

import java.util.LinkedHashMap;

/**
 * Web工程设置信息（setting/webProSetInfo.json 的内容）。
 * 设置项由设计器决定，原样保存与读取，故以键值对承载。
 */
public class WebProSetInfo extends LinkedHashMap<String, Object> {
}

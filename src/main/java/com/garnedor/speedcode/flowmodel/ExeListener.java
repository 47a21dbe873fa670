package com.garnedor.speedcode.flowmodel;

/**
 * 监听器配置
 */
public class ExeListener {
}

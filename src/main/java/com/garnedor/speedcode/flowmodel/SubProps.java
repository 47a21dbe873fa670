package com.garnedor.speedcode.flowmodel;

/**
 * 子流程参数
 */
public class SubProps {
}

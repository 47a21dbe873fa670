package com.garnedor.speedcode.flowmodel;

/**
 * 流程表单详情主键
 */
public class FlowFormDetailKey {
}

package com.garnedor.speedcode.flowmodel;

/**
 * 流程表单
 */
public class FlowForm {
}

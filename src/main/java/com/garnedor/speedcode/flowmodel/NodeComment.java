package com.garnedor.speedcode.flowmodel;

/**
 * 节点审批意见字段
 */
public class NodeComment {
}

package com.garnedor.speedcode.flowmodel;

/**
 * 连线的起点或终点
 */
public class SequenceSourceTarget {
}

package com.garnedor.speedcode.flowmodel;

/**
 * 连线折点坐标
 */
public class FormSequenceXy {
}

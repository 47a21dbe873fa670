package com.garnedor.speedcode.common.model;

/**
 * 数据模型文件信息
 */
public class DataCellInfo extends BaseFile {
}

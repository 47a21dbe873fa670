package com.garnedor.speedcode.datasource.model.parameter;

/**
 * <p>
 * Description: 数据模型参数
 * </p>
 */
public class Parameter {
}

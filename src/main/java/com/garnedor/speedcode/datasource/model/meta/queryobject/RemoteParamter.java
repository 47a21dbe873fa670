package com.garnedor.speedcode.datasource.model.meta.queryobject;

/**
 * <p>
 * Description: 远程接口的参数采集
 * </p>
 */
public class RemoteParamter {
}

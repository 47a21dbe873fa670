package com.garnedor.speedcode.datasource.service.impl;

import com.garnedor.speedcode.datasource.service.DataModelFileService;

/**
 * 文件模型服务
 */
public class DataModelFileServiceImpl implements DataModelFileService {


}

package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;

/**
 * 工作流发布服务
 */
public interface WorkFlowPublishService {

    /**
     * 保存并发布工作流，并生成其代码
     *
     * @param id 工作流id
     * @return 生成结果
     */
    SpeedCodeResponse<Object> publish(String id) throws IOException, LcdpException;
}

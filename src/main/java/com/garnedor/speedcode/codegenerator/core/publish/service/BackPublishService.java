package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;

import java.io.IOException;
import java.util.List;

/**
 * 后端代码发布服务
 */
public interface BackPublishService {

    /**
     * 生成并写入页面关联模型的后端代码与API
     *
     * @param baseFile 页面
     * @return 生成结果
     */
    List<GenCodeResult> publishBackCode(BaseFile baseFile) throws IOException, LcdpException;
}

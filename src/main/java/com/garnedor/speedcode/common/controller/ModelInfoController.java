/*
 * Exposes three POST endpoints under /speedcode/commonModel that delegate to ModelInfoService and
 * wrap each result as the data of a new SpeedCodeResponse. The service arrives through the
 * constructor, so the controller keeps no other state. Any IOException or LcdpException from the
 * service propagates out of the handler unchanged.
 */
package com.garnedor.speedcode.common.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.ModelInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.service.ModelInfoService;

import java.io.IOException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据模型配置接口
 */
@RestController
@RequestMapping("/speedcode/commonModel")
public class ModelInfoController {
    /**
     * 数据模型服务
     */
    private final ModelInfoService modelInfoService;

    /**
     * 构造注入
     *
     * @param modelInfoService 服务
     */
    public ModelInfoController(ModelInfoService modelInfoService) {
        this.modelInfoService = modelInfoService;
    }

    /**
     * 保存模型配置
     *
     * @param modelInfo 参数
     * @return 保存结果
     * @throws IOException    异常
     * @throws LcdpException  异常
     */
    @PostMapping("/save")
    public SpeedCodeResponse<Boolean> addModelInfo(@RequestBody ModelInfo modelInfo) throws IOException, LcdpException {
        SpeedCodeResponse<Boolean> speedCodeResponse = new SpeedCodeResponse<Boolean>();
        // Spring binds the request body into ModelInfo before this runs, and whatever Boolean the
        // service returns is passed back as is.
        speedCodeResponse.setData(modelInfoService.save(modelInfo));
        return speedCodeResponse;
    }

    /**
     * 获取模型配置
     *
     * @return 模型配置
     * @throws IOException   异常
     * @throws LcdpException 异常
     */
    @PostMapping("/getList")
    public SpeedCodeResponse<ModelInfo> getModelInfo() throws IOException, LcdpException {
        ModelInfo modelInfo = modelInfoService.get();
        SpeedCodeResponse<ModelInfo> speedCodeResponse = new SpeedCodeResponse<ModelInfo>();
        speedCodeResponse.setData(modelInfo);
        return speedCodeResponse;
    }

    /**
     * 重置模型
     *
     * @return 重置结果
     * @throws IOException   异常
     * @throws LcdpException 异常
     */
    @PostMapping("/getModels")
    public SpeedCodeResponse<Boolean> getModels() throws IOException, LcdpException {
        // The mapping path reads getModels, but the handler calls the service's setModels and
        // returns its Boolean outcome.
        Boolean isReset = modelInfoService.setModels();
        SpeedCodeResponse<Boolean> speedCodeResponse = new SpeedCodeResponse<Boolean>();
        speedCodeResponse.setData(isReset);
        return speedCodeResponse;
    }
}

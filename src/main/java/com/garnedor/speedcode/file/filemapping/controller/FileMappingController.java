/*
 * Exposes the file mapping service over HTTP under /speed/filemapping. A GET returns the whole
 * id-to-path map, a GET on /path returns the formatted path for one id, and a DELETE clears the
 * mapping cache. Each handler builds a fresh SpeedCodeResponse, fills it from the one injected
 * service and returns it, so the controller keeps no state of its own.
 */
package com.garnedor.speedcode.file.filemapping.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件映射
 */
@RestController
@RequestMapping("/speed/filemapping")
public class FileMappingController {

    /**
     * Set once through constructor injection and final, so every request uses the same service
     * instance.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FileMappingController(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 获取文件映射表
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @GetMapping
    public SpeedCodeResponse<Map<String, String>> getFileMapping() throws IOException, LcdpException {
        SpeedCodeResponse<Map<String, String>> speedCodeResponse = new SpeedCodeResponse<>();
        // The map is exactly what fileMappingCache returns; an IOException or LcdpException from
        // it propagates out of the handler rather than being placed in the response.
        speedCodeResponse.setData(fileMappingService.fileMappingCache());
        return speedCodeResponse;
    }

    /**
     * 获取文件相对路径
     * @param id
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @GetMapping("/path")
    public SpeedCodeResponse<String>  getFileRelativePath(String id) throws IOException, LcdpException {
        SpeedCodeResponse<String> stringSpeedCodeResponse = new SpeedCodeResponse<>();
        // id arrives as the request parameter of the same name and is passed to getFormatPath as
        // is, with no check here.
        stringSpeedCodeResponse.setData(fileMappingService.getFormatPath(id));
        return stringSpeedCodeResponse;
    }

    /**
     * 清除文件映射缓存
     * @return
     */
    @DeleteMapping
    public SpeedCodeResponse evictFileMappingCache() {
        SpeedCodeResponse speedCodeResponse = new SpeedCodeResponse<>();
        fileMappingService.fileMappingCacheEvict();
        // Eviction runs first, so the FILE_DONE code is set only after it returns; no data is
        // attached to this response.
        speedCodeResponse.setErrorCode(LcdpExceptionEnum.FILE_DONE.getCode());
        return speedCodeResponse;
    }
}

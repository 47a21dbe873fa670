/*
 * Saves and reads web project settings at /speed/proSetting through WebProSetInfoService: POST
 * /creat stores the request body and returns an empty response, and POST /getInfo returns the
 * stored settings as data.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.speedcode.common.model.WebProSetInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.WebProSetInfoService;

import java.io.IOException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/speed/proSetting")
public class WebProSetInfoController {
    private final WebProSetInfoService webProSetInfoService;

    public WebProSetInfoController(WebProSetInfoService webProSetInfoService) {
        this.webProSetInfoService = webProSetInfoService;
    }

    /**
     * 新建数据
     *
     * @param webProSetInfo
     * @return
     * @throws IOException
     */
    @PostMapping("/creat")
    public SpeedCodeResponse<WebProSetInfo> addWebProSetInfo(@RequestBody WebProSetInfo webProSetInfo) throws IOException {
        webProSetInfoService.save(webProSetInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 获取数据
     *
     * @return
     * @throws IOException
     */
    @PostMapping("/getInfo")
    public SpeedCodeResponse<WebProSetInfo> getWebProSetInfo() throws IOException {
        SpeedCodeResponse<WebProSetInfo> speedCodeResponse = new SpeedCodeResponse<>();
        // The endpoint takes no request body; whatever get returns, null included, becomes the
        // data.
        speedCodeResponse.setData(webProSetInfoService.get());
        return speedCodeResponse;
    }
}

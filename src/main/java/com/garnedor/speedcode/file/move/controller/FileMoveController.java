/*
 * Exposes a POST endpoint at /speed/filemove/movefiles that takes the move request as a JSON body,
 * hands it to IFileMoveService and returns the service's code/msg result map as JSON.
 */
package com.garnedor.speedcode.file.move.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.file.move.service.IFileMoveService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件移动接口
 *
 */
@RestController
@RequestMapping("/speed/filemove")
public class FileMoveController {

    /**
     * 文件移动service
     */
    @Resource
    private IFileMoveService fileMoveService;

    /**
     *  文件移动接口
     * @param map
     * @return
     * @throws LcdpException
     */
    @PostMapping("/movefiles")
    public Map<String, Object> moveFiles(@RequestBody Map<String, Object> map) throws LcdpException {
        // The request map is passed through unchanged; path resolution, checks and the move itself
        // are all done by the service.
        return fileMoveService.moveFiles(map);

    }

}

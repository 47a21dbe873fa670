/*
 * REST endpoints under /speed/moduleinfo that create, rename, delete, copy and move module
 * directories, each handing its request to ModuleInfoService. Create, update and move return an
 * empty SpeedCodeResponse once the service call returns. Delete passes on the service's own
 * response. Copy is the one endpoint that combines collaborators: it makes the new id itself and
 * has ModuleInfoService copy the directory under that id. It then asks FileTreeService for the
 * copy's tree and, depending on SpeedCodeProperties, adds the copied directory's own record to it.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.ModuleInfo;
import com.garnedor.speedcode.common.model.OperateFileVO;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.FileTreeService;
import com.garnedor.speedcode.file.fileoperate.service.ModuleInfoService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 模块目录操作
 */
@RestController
@RequestMapping("/speed/moduleinfo")
public class ModuleInfoController {

    private final ModuleInfoService moduleInfoService;

    /**
     * Read only by copyDirectory, to check whether the scenes setting reports shared storage.
     */
    private final SpeedCodeProperties speedCodeProperties;

    /**
     * Used only by copyDirectory, to build the tree returned for the copied directory.
     */
    private final FileTreeService fileTreeService;

    @Autowired
    public ModuleInfoController(ModuleInfoService moduleInfoService, SpeedCodeProperties speedCodeProperties, FileTreeService fileTreeService) {
        this.moduleInfoService = moduleInfoService;
        this.speedCodeProperties = speedCodeProperties;
        this.fileTreeService = fileTreeService;
    }

    /**
     * 新建
     * @param moduleInfo
     * @return
     */
    @PostMapping
    public SpeedCodeResponse<ModuleInfo> addDataInfo(@RequestBody ModuleInfo moduleInfo) throws IOException, LcdpException {
        // Errors from the service leave the handler as IOException or LcdpException; on success
        // the response carries no data.
        moduleInfoService.createDirectory(moduleInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 修改数据
     * @param moduleInfo
     * @return
     */
    @PutMapping
    public SpeedCodeResponse<ModuleInfo> updateDataInfo(@RequestBody ModuleInfo moduleInfo) throws IOException, LcdpException {
        moduleInfoService.updateDirectory(moduleInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 删除数据
     * @param id
     * @return
     */
    @DeleteMapping
    public SpeedCodeResponse<ModuleInfo> deleteDataInfo(String id) throws IOException, LcdpException {
        // With no annotation on id, Spring binds it from a request parameter named id, and the
        // result of deleteDirectory is returned unchanged.
        return moduleInfoService.deleteDirectory(id);
    }


    @PostMapping("/copy")
    public SpeedCodeResponse<List<JSONObject>> copyDirectory( @RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        // The copy's id is generated here rather than taken from the request, so the same value
        // can be given to copyDirectory and then used to look up the new tree and record.
        String uuid = ToolUtil.get36UUID();
        moduleInfoService.copyDirectory(operateFileVO.getId(), operateFileVO.getParentId(), uuid,
                operateFileVO.getNewName(), operateFileVO.getNewDesc());
        SpeedCodeResponse<List<JSONObject>> stringSpeedCodeResponse = fileTreeService.getFileTree(uuid);
        // 非共享存储时，把复制出的目录本身也加入返回的文件树
        if (!speedCodeProperties.getScenes().isSharedStorage()) {
            // Round-trips the ModuleInfo through fastjson's toJSONString and parseObject to get
            // its fields as a JSONObject, the same element type as the tree list.
            JSONObject baseFile = JSONObject.parseObject(JSONObject.toJSONString(moduleInfoService.get(uuid)), JSONObject.class);
            List<JSONObject> list = stringSpeedCodeResponse.getData();
            // Appending needs getFileTree to have returned a non-null, modifiable list; the copied
            // directory's own entry ends up last.
            list.add(baseFile);
            stringSpeedCodeResponse.setData(list);
        }
        return stringSpeedCodeResponse;
    }

    /**
     * 移动目录
     * @param operateFileVO
     * @return
     * @throws IOException
     */
    @PostMapping("/move")
    public SpeedCodeResponse<ModuleInfo> moveDirectory( @RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        moduleInfoService.moveDirectory(operateFileVO.getId(), operateFileVO.getParentId(), operateFileVO.getNewName(),
                operateFileVO.getNewDesc());
        //返回正确状态
        return new SpeedCodeResponse<>();
    }


}

/*
 * Exposes REST endpoints under /speed/workflowinfo that pass workflow diagram requests to
 * WorkflowService, so the controller holds no state of its own beyond the injected services. Most
 * endpoints return an empty SpeedCodeResponse once the service call returns, and any LcdpException
 * or IOException propagates out of the handler. The update and adjust endpoints choose between a
 * full file write and a metadata-only write by checking whether the request carries data. Copy
 * returns the new process key wrapped in a map, and delete makes two service calls in a fixed
 * order.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.hussar.util.BpmConfigReadService;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.OperateFileVO;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * BPMN工作流图
 */
@RestController
@RequestMapping("/speed/workflowinfo")
public class WorkflowInfoController {
    private final WorkflowService workflowService;
    private final SpeedCodeProperties speedCodeProperties;
    private static final String GOD_AXE_MODEL = "/godaxeModel/";

    private BpmConfigReadService bpmConfigReadService;

    /**
     * Spring supplies all three collaborators through this constructor; the two final fields are
     * set once here and never reassigned.
     */
    @Autowired
    public WorkflowInfoController(WorkflowService workflowService, SpeedCodeProperties speedCodeProperties,
                                  BpmConfigReadService bpmConfigReadService) {
        this.workflowService = workflowService;
        this.speedCodeProperties = speedCodeProperties;
        this.bpmConfigReadService = bpmConfigReadService;
    }

    @PostMapping
    public SpeedCodeResponse<WorkflowInfo> addDataInfo(@RequestBody WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // The created workflow is not echoed back, so callers get an empty response and must fetch
        // it again if they need stored values.
        workflowService.createWorkflow(workflowInfo);
        return new SpeedCodeResponse<>();
    }


    @PutMapping("/data/meta")
    public SpeedCodeResponse<WorkflowInfo> updateAllDataInfo(@RequestBody WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // When getData() is non-empty the whole workflow file is rewritten; otherwise only
        // updateFileMeta runs, so a meta-only request never touches stored diagram data.
        if (ToolUtil.isNotEmpty(workflowInfo.getData())) {
            workflowService.updateWorkFlowFile(workflowInfo);
        } else {
            workflowService.updateFileMeta(workflowInfo);
        }
        return new SpeedCodeResponse<>();
    }

    @PutMapping("/adjustProcess")
    public SpeedCodeResponse<WorkflowInfo> adjustProcess(@RequestBody WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // Unlike the /data/meta endpoint, the data branch returns the service's own response
        // as-is, while the metadata branch falls through to an empty response.
        if (ToolUtil.isNotEmpty(workflowInfo.getData())) {
            return workflowService.adjustProcess(workflowInfo);
        } else {
            workflowService.updateFileMeta(workflowInfo);
        }
        return new SpeedCodeResponse<>();
    }

    @PutMapping("/save")
    public SpeedCodeResponse<PageInfo> saveDataInfo(@RequestBody WorkflowInfo workflowInfo) throws IOException, LcdpException {
        workflowService.updateFileData(workflowInfo);
        return new SpeedCodeResponse<>();
    }

    @PutMapping("/move")
    public SpeedCodeResponse<PageInfo> moveDataInfo(@RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        // Unlike the inherited move signature, this passes parentId as well, so the workflow can
        // be placed under a new parent as well as renamed.
        workflowService.moveWorkFlow(operateFileVO.getId(), operateFileVO.getParentId(), operateFileVO.getNewName(), operateFileVO.getNewDesc(), operateFileVO.getCategory());
        return new SpeedCodeResponse<>();
    }

    @PostMapping("/copy")
    public SpeedCodeResponse copyDataInfo(@RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        // The key returned by the copy is sent to the client under the single entry "processKey";
        // the raw response type lets a Map be set as data.
        String wfKey = workflowService.copyWorkFlow(operateFileVO.getId(), operateFileVO.getParentId(), operateFileVO.getNewId(), operateFileVO.getNewName(), operateFileVO.getNewDesc(), operateFileVO.getCategory());
        Map<String, String> map = new HashMap<>();
        map.put("processKey", wfKey);
        SpeedCodeResponse speedCodeResponse = new SpeedCodeResponse<>();
        speedCodeResponse.setData(map);
        return speedCodeResponse;
    }

    @PutMapping
    public SpeedCodeResponse<WorkflowInfo> updateDataInfo(@RequestBody WorkflowInfo workflowInfo) throws IOException,
            LcdpException {
        workflowService.updateFileMeta(workflowInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * id is bound from the request parameter of the same name; a missing parameter arrives as null
     * and is handed straight to the service.
     */
    @GetMapping
    public SpeedCodeResponse<WorkflowInfo> getDataInfo(String id) throws IOException, LcdpException {
        SpeedCodeResponse<WorkflowInfo> response = new SpeedCodeResponse<>();
        response.setData(workflowService.get(id));
        return response;
    }

    @DeleteMapping
    public SpeedCodeResponse<WorkflowInfo> deleteDataInfo(String id, String identity) throws IOException, LcdpException {
        // The record is deleted by id first, then the BPM file by the separate identity value; if
        // the first call throws, deleteBpmFile is never reached.
        workflowService.delete(id);
        workflowService.deleteBpmFile(identity);
        return new SpeedCodeResponse<>();
    }

}

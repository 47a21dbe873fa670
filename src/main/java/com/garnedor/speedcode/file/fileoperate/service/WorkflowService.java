package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;

/**
 * WorkflowService 接口，是流程图服务接口。
 *
 */
public interface WorkflowService extends BaseFileService<WorkflowInfo> {

    /**
     * deleteBpmFile declares no checked exceptions, unlike delete, so its failures can only
     * surface as unchecked ones.
     */
    void deleteBpmFile(String id);

    /**
     * The controller's POST calls this, not the inherited create.
     */
    void createWorkflow(WorkflowInfo workflowInfo) throws LcdpException, IOException;

    void updateWorkFlowFile(WorkflowInfo workflowInfo) throws IOException, LcdpException;

    /**
     * The controller returns this response to the client unchanged.
     */
    SpeedCodeResponse<WorkflowInfo> adjustProcess(WorkflowInfo workflowInfo) throws IOException, LcdpException;

    /**
     * Extends the BaseFileService move contract with parentId.
     */
    void moveWorkFlow(String id, String parentId, String newName, String newDesc, String category) throws LcdpException, IOException;

    /**
     * 复制流程
     *
     * @param id       id。
     * @param parentId 父节点
     * @param newId    新的节点id
     * @param newName
     * @param newDesc
     * @param category
     * @return wfKey 流程key
     * @throws LcdpException
     * @throws IOException
     */
    String copyWorkFlow(String id, String parentId, String newId, String newName, String newDesc, String category) throws LcdpException, IOException;


}

package com.garnedor.speedcode.collaboration.lock.service;

import com.garnedor.speedcode.collaboration.lock.model.EditorInformationPO;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.util.List;

/**
 * 锁协作状态相关接口
 */
public interface EditorInformationService {
    /**
     * 新增编辑信息，Id非空
     *
     * @param editorPO 对象信息
     * @return 对象id
     */
    StorageResult<String> add(EditorInformationPO editorPO);

    /**
     * 通过锁资源id获取编辑信息
     *
     * @param id 锁资源ID
     * @return 编辑信息
     */
    StorageResult<EditorInformationPO> get(String id);

    /**
     * 删除用户的所有编辑信息
     *
     * @param userId 用户ID
     * @return 被删除的ID列表
     */
    StorageResult<List<String>> delAll(String userId);

    /**
     * 删除给定锁id对应的编辑信息
     *
     * @param resourceList 锁资源ID数组
     * @param userId       用户id，发请求人id
     * @return 被删除的ID列表
     */
    StorageResult<List<String>> delList(List<String> resourceList, String userId);

}

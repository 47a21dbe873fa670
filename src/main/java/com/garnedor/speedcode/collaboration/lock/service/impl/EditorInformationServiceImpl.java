/*
 * Stores, reads and deletes editor-information records by passing each call to the shared record
 * storage client, using EditorInformationPO as the record type. There are two ways to delete. One
 * is a query-based bulk delete of a single editor's records. The other first loads the requested
 * records and keeps only those whose editorId equals the given user.
 */
package com.garnedor.speedcode.collaboration.lock.service.impl;

import com.garnedor.speedcode.collaboration.lock.model.EditorInformationPO;
import com.garnedor.speedcode.collaboration.lock.service.EditorInformationService;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.storage.client.service.RecordService;
import com.garnedor.speedcode.storage.common.model.RecordQuery;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 提供编辑者信息的存储、查询和删除服务
 */
@Service
public class EditorInformationServiceImpl implements EditorInformationService {

    private final RecordService recordService;

    @Autowired
    public EditorInformationServiceImpl(RecordService recordService) {
        this.recordService = recordService;
    }

    @Override
    public StorageResult<String> add(EditorInformationPO editorPO) {
        return recordService.put(EditorInformationPO.class, editorPO);
    }

    @Override
    public StorageResult<EditorInformationPO> get(String id) {
        return recordService.get(EditorInformationPO.class, id);
    }

    @Override
    public StorageResult<List<String>> delAll(String userId) {
        // Matches on the stored field named editorId, so every record of this editor is removed
        // whatever its id; the result holds the deleted ids.
        RecordQuery query = RecordQuery.builder().equal("editorId", userId).build();
        return recordService.deleteMatches(EditorInformationPO.class, query);
    }

    @Override
    public StorageResult<List<String>> delList(List<String> list, String userId) {
        // Loads the requested ids first so that ownership can be checked; an id only counts if its
        // record comes back in the loaded data.
        StorageResult<List<EditorInformationPO>> listStorageResult = recordService.get(EditorInformationPO.class, list);
        List<EditorInformationPO> data = listStorageResult.getData();
        List<String> delIds = new ArrayList<>();
        // 只删除由该用户编辑的记录
        if (ToolUtil.isNotEmpty(data)) {
            for (EditorInformationPO datum : data) {
                // Calls equals on userId, so a null userId throws once any record is loaded; e.g.
                // ids [a, b] where only b has editorId equal to userId gives delIds [b].
                if (userId.equals(datum.getEditorId())) {
                    delIds.add(datum.getId());
                }
            }
        }
        // Reached even when delIds is empty, e.g. when no loaded record belongs to the user.
        return recordService.delete(EditorInformationPO.class, delIds);
    }
}

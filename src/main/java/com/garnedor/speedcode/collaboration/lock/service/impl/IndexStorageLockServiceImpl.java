/*
 * Manages lock records for stored resources as thin wrappers over the record storage client, using
 * StorageLockPO as the record type. addLock writes locks. They can be looked up by user alone, by
 * project and user together, or by the lock record's own id, and they are removed one id at a
 * time. No method here checks ownership or existing locks before writing or deleting.
 */
package com.garnedor.speedcode.collaboration.lock.service.impl;

import com.garnedor.speedcode.collaboration.lock.model.StorageLockPO;
import com.garnedor.speedcode.collaboration.lock.service.IndexStorageLockService;
import com.garnedor.speedcode.storage.client.service.RecordService;
import com.garnedor.speedcode.storage.common.model.RecordQuery;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 为存储库提供锁的存储、查询和删除服务
 */
@Service
public class IndexStorageLockServiceImpl implements IndexStorageLockService {

    private final RecordService recordService;

    @Autowired
    public IndexStorageLockServiceImpl(RecordService recordService) {
        this.recordService = recordService;
    }

    /**
     * 中间存储服务_根据项目ID和锁创建人ID查询锁记录
     *
     * @param projectId 项目ID
     * @param userId 锁创建人ID
     * @return {@code StorageResult<List<StorageLockPO>>}      查询到的锁记录
     */
    @Override
    public StorageResult<List<StorageLockPO>> getLocksByProjectID(String projectId, String userId) {
        // Chains two equality conditions, on projectId and on userId, into one query that is
        // passed to getMatches.
        RecordQuery query = RecordQuery.builder()
                .equal("projectId", projectId)
                .equal("userId", userId)
                .build();
        return recordService.getMatches(StorageLockPO.class, query);
    }

    @Override
    public StorageResult<List<StorageLockPO>> getLocksByUserID(String userId) {
        // Uses the same userId field but has no project condition, so the match is not limited to
        // one project.
        RecordQuery query = RecordQuery.builder()
                .equal("userId", userId)
                .build();
        return recordService.getMatches(StorageLockPO.class, query);
    }

    @Override
    public StorageResult<String> addLock(StorageLockPO lockPO) {
        // Writes the record without first looking up an existing lock for the same resource; the
        // returned StorageResult carries a String from storage.
        return recordService.put(StorageLockPO.class, lockPO);
    }

    @Override
    public StorageResult<List<String>> deleteLock(String lockID) {
        // Wraps the single id in a one-element list because the storage delete takes a list of
        // ids, so the result still reports deleted ids as a list.
        return recordService.delete(StorageLockPO.class, Collections.singletonList(lockID));
    }

    @Override
    public StorageResult<StorageLockPO> getOneLockByResource(String id) {
        // The argument is used as the lock record's own id in a direct get, not as a condition on
        // any resource field.
        return recordService.get(StorageLockPO.class, id);
    }
}

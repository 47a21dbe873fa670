package com.garnedor.speedcode.collaboration.lock.service;

import com.garnedor.speedcode.collaboration.lock.model.StorageLockPO;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.util.List;

/**
 * 本地索引锁注释
 **/
public interface IndexStorageLockService {
    /**
     * 根据资源类型和资源id返回锁列表
     *
     * @param resourceType 锁资源类型
     * @param resourceId   锁id
     * @return 锁列表
     */
    StorageResult<List<StorageLockPO>> getLocksByProjectID(String resourceType, String resourceId);

    /**
     * 根据用户id返回锁列表
     *
     * @param userId 用户id
     * @return 获取结果
     */
    StorageResult<List<StorageLockPO>> getLocksByUserID(String userId);

    /**
     * 新增锁，Id非空
     *
     * @param lockPO 锁数据
     * @return 锁id
     */
    StorageResult<String> addLock(StorageLockPO lockPO);

    /**
     * 根据锁id删除锁
     *
     * @param lockId 锁资源id
     * @return 被删除的ID列表
     */
    StorageResult<List<String>> deleteLock(String lockId);

    /**
     * 根据资源id返回锁对象
     *
     * @param bizId 锁id
     * @return 锁对象
     */
    StorageResult<StorageLockPO> getOneLockByResource(String bizId);

}

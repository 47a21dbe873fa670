/*
 * Serves HTTP endpoints under /formdesign/IndexStorage that take, release and inspect per-resource
 * locks, passing storage work to IndexStorageLockService. Each handler answers missing parameters
 * and a missing login with code 400, then consults the service. Locking and unlocking first read
 * the resource's current lock through getOneLockByResource and act on its owner. A free resource
 * is locked, and the caller's own lock is reported as held or is released. Another user's lock
 * yields 403 with that user's name. setResponseByResult copies a storage result into the response:
 * the data on CODE_OK, and the code and message on any other result.
 */
package com.garnedor.speedcode.collaboration.lock.controller;

import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.collaboration.lock.model.StorageLockPO;
import com.garnedor.speedcode.collaboration.lock.service.IndexStorageLockService;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 本地索引锁注释
 */
@RestController
@RequestMapping("/formdesign/IndexStorage")
public class IndexStorageLockController {
    /**
     * 本地锁服务
     */
    @Autowired
    IndexStorageLockService indexStorageLockService;

    /**
     * 根据用户ID获取所有锁
     *
     * @return 锁列表
     */
    @GetMapping("/locks")
    @ResponseBody
    public SpeedCodeResponse<List<StorageLockPO>> getLocksByProjectID() {
        // Despite the method name, locks are listed by the logged-in user's id, and the service
        // result is passed through unchanged.
        SpeedCodeResponse<List<StorageLockPO>> response = new SpeedCodeResponse<>();
        FormDesignUser user = UserKit.getUser();
        if (ToolUtil.isEmpty(user)) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("请先登录");
            return response;
        }
        StorageResult<List<StorageLockPO>> result = indexStorageLockService.getLocksByUserID(user.getId());
        setResponseByResult(result, response);
        return response;
    }

    /**
     * 添加锁，锁id非空；资源已被他人占用时返回占用者
     *
     * @param lockPO 锁数据
     * @return 锁id或错误数据
     */
    @PostMapping("/lock")
    public SpeedCodeResponse<String> addLock(@RequestBody StorageLockPO lockPO) {
        SpeedCodeResponse<String> response = new SpeedCodeResponse<>();
        // The parameter check runs before the login check.
        boolean paramIsMissing = lockPO == null || StrUtil.isEmpty(lockPO.getId());
        FormDesignUser user = UserKit.getUser();
        if (paramIsMissing) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("缺少必要的请求参数");
            return response;
        }
        if (ToolUtil.isEmpty(user)) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("请先登录");
            return response;
        }
        // Owner fields come from the session user and replace whatever the body supplied, so the
        // ownership comparison below is against the caller.
        lockPO.setUserId(user.getId());
        lockPO.setUserName(user.getName());
        // The lock id doubles as the resource id for this lookup of the current holder.
        StorageResult<StorageLockPO> oldLock = indexStorageLockService.getOneLockByResource(lockPO.getId());
        // The success message is set up front and stays on every success path, because
        // setResponseByResult copies only data on CODE_OK; failure paths overwrite it.
        response.setErrorMsg("加锁成功！");
        // A successful lookup with no data means the resource is free, so the new lock is stored
        // and the result of storing it is returned.
        if (oldLock.getCode() == CodeEnum.CODE_OK.getCode() && ToolUtil.isEmpty(oldLock.getData())) {
            StorageResult<String> result = indexStorageLockService.addLock(lockPO);
            return setResponseByResult(result, response);
        }

        // A failed lookup ends here with the service's code and message, and no lock is added.
        if (oldLock.getCode() != CodeEnum.CODE_OK.getCode()) {
            return setResponseByResult(oldLock, response);
        }
        // 如果锁属于该用户，直接返回id
        if (lockPO.getUserId().equals(oldLock.getData().getUserId())) {
            response.setData(lockPO.getId());
            return response;
        }
        // Another user holds the lock: data carries the holder's name instead of a lock id, e.g. a
        // lock owned by Wang returns code 403, data Wang and the message Wang正在占用.
        response.setErrorMsg(oldLock.getData().getUserName() + "正在占用");
        response.setData(oldLock.getData().getUserName());
        response.setErrorCode(403);
        return response;
    }

    /**
     * 根据锁id解锁
     *
     * @param lockPO 锁的信息
     * @return 是否解锁成功
     */
    @PostMapping("/unLock")
    public SpeedCodeResponse<Boolean> deleteLock(@RequestBody StorageLockPO lockPO) {
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        // Holds true when the lock id is empty, which selects the missing-parameter reply.
        boolean paramsAreComplete = StrUtil.isEmpty(lockPO.getId());
        FormDesignUser user = UserKit.getUser();
        if (paramsAreComplete) {
            response.setErrorCode(400);
            response.setData(false);
            response.setErrorMsg("缺少必要的请求参数");
            return response;
        }
        if (ToolUtil.isEmpty(user)) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("请先登录");
            return response;
        }
        // Owner fields are filled from the session as in addLock, though only the id is passed on
        // to deleteLock.
        lockPO.setUserId(user.getId());
        lockPO.setUserName(user.getName());
        StorageResult<StorageLockPO> oldLock = indexStorageLockService.getOneLockByResource(lockPO.getId());
        // Unlocking is blocked only by a lock that exists and belongs to someone else; a missing
        // lock or a failed lookup falls through to deleteLock.
        if (oldLock.getCode() == CodeEnum.CODE_OK.getCode() && ToolUtil.isNotEmpty(oldLock.getData())
                && !user.getId().equals(oldLock.getData().getUserId())) {
            response.setErrorCode(403);
            response.setData(false);
            response.setErrorMsg(oldLock.getData().getUserName() + "正在占用");
            return response;
        }
        StorageResult<List<String>> result = indexStorageLockService.deleteLock(lockPO.getId());
        // The message is set before the helper runs, so a successful delete keeps it and a failed
        // delete replaces it with the storage message.
        response.setErrorMsg("解锁成功！");
        setResponseByResult(result, response);
        return response;
    }


    /**
     * 根据锁资源id获取唯一对应锁信息
     *
     * @param id 锁id
     * @return 获取结果
     */
    @GetMapping("/getLock")
    public SpeedCodeResponse<StorageLockPO> getOneLockByResource(@RequestParam("id") String id) {
        SpeedCodeResponse<StorageLockPO> response = new SpeedCodeResponse<>();
        boolean paramsAreComplete = StrUtil.isEmpty(id);
        FormDesignUser user = UserKit.getUser();
        if (paramsAreComplete) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("缺少必要的请求参数");
            return response;
        }
        if (ToolUtil.isEmpty(user)) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("请先登录");
            return response;
        }
        StorageResult<StorageLockPO> result = indexStorageLockService.getOneLockByResource(id);
        // A lock held by another user is reported with code 400, but its record is still returned
        // as data; the caller's own lock or no lock returns with no error code set here.
        if (result.getCode() == CodeEnum.CODE_OK.getCode()) {
            StorageLockPO lockPO = result.getData();
            if (ToolUtil.isNotEmpty(lockPO)) {
                if (!user.getId().equals(result.getData().getUserId())) {
                    // 如果所属用户不是自己
                    response.setErrorCode(400);
                    response.setErrorMsg(result.getData().getUserName() + "正在占用！");
                }
            }
            response.setData(result.getData());
        } else {
            response.setErrorCode(result.getCode());
            response.setErrorMsg(result.getMsg());
        }
        return response;
    }

    /**
     * 把存储执行结果中的data参数传递给返回对象response
     *
     * @param result   执行结果
     * @param response 返回对象
     * @return 返回处理结果
     */
    private SpeedCodeResponse setResponseByResult(StorageResult result, SpeedCodeResponse response) {
        // Works like the editor controller's helper but returns the response, so addLock can
        // return it directly; on CODE_OK only data changes, keeping any message set earlier.
        if (result.getCode() == CodeEnum.CODE_OK.getCode()) {
            response.setData(result.getData());
        } else {
            response.setErrorCode(result.getCode());
            response.setErrorMsg(result.getMsg());
        }
        return response;
    }
}

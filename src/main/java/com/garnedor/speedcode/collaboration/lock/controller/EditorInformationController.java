/*
 * Serves HTTP endpoints under /formdesign/EditorInfo that record, read and delete which user is
 * editing a locked resource, passing storage work to EditorInformationService. Each handler builds
 * a SpeedCodeResponse and answers with code 400 when required input is missing or UserKit returns
 * no user; otherwise it calls the service. setResponseByResult copies a storage result into the
 * response: the data on CODE_OK, and the code and message on any other result. get instead
 * inspects the stored record itself, so it can tell the caller when someone else is the editor.
 */
package com.garnedor.speedcode.collaboration.lock.controller;

import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.collaboration.lock.model.EditorInformationPO;
import com.garnedor.speedcode.collaboration.lock.service.EditorInformationService;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 锁协作状态相关接口
 */
@RestController
@RequestMapping("/formdesign/EditorInfo")
public class EditorInformationController {

    /**
     * 注入协作编辑信息服务
     */
    @Autowired
    EditorInformationService editorInformationService;

    /**
     * 添加编辑信息
     *
     * @param editorPO 编辑信息
     * @return 添加结果
     */
    @PostMapping("/add")
    public SpeedCodeResponse<String> add(@RequestBody EditorInformationPO editorPO) {
        SpeedCodeResponse<String> response = new SpeedCodeResponse<>();
        // It is checked before login, so a malformed request gets the parameter message even
        // without a user.
        boolean paramIsMissing = editorPO == null || StrUtil.isEmpty(editorPO.getId());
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
        // The editor identity is overwritten from the logged-in user, so any editorId or
        // editorName sent in the body is replaced and the service always stores the caller as the
        // editor.
        editorPO.setEditorId(user.getId());
        editorPO.setEditorName(user.getName());
        StorageResult<String> result = editorInformationService.add(editorPO);
        setResponseByResult(result, response);
        return response;
    }

    /**
     * 根据锁id获取编辑信息
     *
     * @param id 锁资源ID
     * @return 编辑信息
     */
    @GetMapping("/get")
    public SpeedCodeResponse<EditorInformationPO> get(@RequestParam("id") String id) {
        SpeedCodeResponse<EditorInformationPO> response = new SpeedCodeResponse<>();
        // Holds true when id is null or empty, which selects the missing-parameter reply below.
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
        StorageResult<EditorInformationPO> result = editorInformationService.get(id);
        // Only a CODE_OK result is examined; for any other code the response goes back without
        // data or error fields set here.
        if (result.getCode() == CodeEnum.CODE_OK.getCode()) {
            EditorInformationPO po = result.getData();
            // No stored record means nobody is recorded as editing, so the response returns with
            // no data and no error code set here.
            if (!ToolUtil.isNotEmpty(po)) {
                return response;
            }
            // Data is set before the ownership check, so even the 405 reply carries the other
            // editor's record.
            response.setData(po);
            // Caller u1 with stored editorId u1 gets the record as a plain success; stored
            // editorId u2 with editorName Li instead yields 405 and a message naming Li.
            if (user.getId().equals(result.getData().getEditorId())) {
                return response;
            }
            response.setErrorCode(405);
            response.setErrorMsg(result.getData().getEditorName() + "正在编辑，请线下沟通后确认编辑");
            return response;
        }
        return response;
    }

    /**
     * 根据用户ID解锁所有资源
     *
     * @return 解锁结果
     */
    @GetMapping("/delAll")
    public SpeedCodeResponse<Boolean> delAll() {
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        FormDesignUser user = UserKit.getUser();
        if (ToolUtil.isEmpty(user)) {
            response.setErrorCode(400);
            response.setData(null);
            response.setErrorMsg("请先登录");
            return response;
        }
        // Deletion is scoped only to the logged-in user's id; the request supplies no ids.
        StorageResult<List<String>> result = editorInformationService.delAll(user.getId());
        setResponseByResult(result, response);
        return response;
    }

    /**
     * 根据多个锁id删除编辑信息
     *
     * @param ids 资源ID数组
     * @return 删除结果
     */
    @PostMapping("/delList")
    public SpeedCodeResponse<Boolean> delList(@RequestBody String[] ids) {
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        // Holds true when ToolUtil.isEmpty reports the id array empty; this branch, unlike the
        // login check, sets data to false.
        boolean paramsAreComplete = ToolUtil.isEmpty(ids);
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
        // Arrays.asList wraps the request array as a fixed-size list, and the caller's id goes
        // along as the requester named by the service contract.
        StorageResult<List<String>> result = editorInformationService.delList(Arrays.asList(ids), user.getId());
        setResponseByResult(result, response);
        return response;
    }

    /**
     * 把存储执行结果中的data参数传递给返回对象response
     *
     * @param result   执行结果
     * @param response 返回对象
     */
    private void setResponseByResult(StorageResult result, SpeedCodeResponse response) {
        // On CODE_OK only data is copied, so any code or message already on the response stays; on
        // failure data is left untouched.
        if (result.getCode() == CodeEnum.CODE_OK.getCode()) {
            response.setData(result.getData());
        } else {
            response.setErrorCode(result.getCode());
            response.setErrorMsg(result.getMsg());
        }
    }
}

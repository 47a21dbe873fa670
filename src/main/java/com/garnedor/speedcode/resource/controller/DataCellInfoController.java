/*
 * REST endpoints under /speed/datacellinfo that create, save, edit, delete and read DataCellInfo
 * records through DataCellInfoService. Several write paths first push the record's metadata
 * through LRPushUtil and only write through the service when that succeeds. Records whose parentId
 * equals "common_model" in any letter case go to updateFileCommonModelData instead of the ordinary
 * update. addDataInfo and the two sync endpoints turn failures into fields of the response, while
 * the other endpoints let exceptions propagate.
 */
package com.garnedor.speedcode.resource.controller;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.util.LRPushUtil;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/speed/datacellinfo")
public class DataCellInfoController {
    private final DataCellInfoService dataCellInfoService;
    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public DataCellInfoController(DataCellInfoService dataCellInfoService, SpeedCodeProperties speedCodeProperties) {
        this.dataCellInfoService = dataCellInfoService;
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * 新增数据详细信息
     *
     * @param dataCellInfo
     * @return
     */
    @PostMapping("/add")
    public SpeedCodeResponse<Boolean> addDataInfo(@RequestBody DataCellInfo dataCellInfo) {
        // Success fields are set before create runs; if the metadata push or create throws, the
        // catch block overwrites them with false and the error code.
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        try {
            // Runs before create, so a metadata failure means the record is never created.
            LRPushUtil.getTLrMetadataParamForCreate(dataCellInfo);
            response.setErrorCode(HttpStatus.OK.value());
            response.setData(true);
            dataCellInfoService.create(dataCellInfo);
        } catch (EngineException | LcdpException | IOException e) {
            response.setData(false);
            // Joins the message and the cause's message with a full-width colon, e.g. "save
            // failed" and cause "timeout" give "save failed：timeout"; with no cause only the
            // message is kept.
            response.setErrorMsg(e.getMessage() + (null == e.getCause() ? "" : ("：" + e.getCause().getMessage())));
            response.setErrorCode(LcdpExceptionEnum.ERROR.getCode());
        }
        return response;
    }

    /**
     * 保存数据详细信息
     *
     * @param dataCellInfo
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @PostMapping("/save")
    public SpeedCodeResponse<PageInfo> saveDataInfo(@RequestBody DataCellInfo dataCellInfo) throws IOException, LcdpException, EngineException {
        // The metadata update comes first; if it throws, neither file update runs and the
        // exception reaches the caller.
        LRPushUtil.getUpdateTLrMasterslaveModelByIdEdit(dataCellInfo);
        if ("common_model".equalsIgnoreCase(dataCellInfo.getParentId())) {
            dataCellInfoService.updateFileCommonModelData(dataCellInfo);
        } else {
            dataCellInfoService.updateFileData(dataCellInfo);
        }
        return new SpeedCodeResponse<>();
    }

    /**
     * 删除数据信息
     *
     * @param id
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @PostMapping("/del")
    public SpeedCodeResponse<PageInfo> deleteDataInfo(String id) throws IOException, LcdpException {
        // id has no annotation, so Spring binds it from a request parameter of the same name and
        // passes null when it is absent.
        dataCellInfoService.delete(id);
        return new SpeedCodeResponse<>();
    }

    /**
     * 编辑模型同步元数据添加
     *
     * @param dataCellInfo
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @PostMapping("/syncUpdate")
    public SpeedCodeResponse<PageInfo> syncUpdateDataInfo(@RequestBody DataCellInfo dataCellInfo) throws IOException, LcdpException {
        SpeedCodeResponse<PageInfo> response = new SpeedCodeResponse<>();
        //同步添加元数据
        try {
            // On an EngineException the prepared response carries the engine's code and message
            // and is returned without updating the file.
            LRPushUtil.synchronizedSaveOrUpdate(dataCellInfo);
            response.setErrorCode(HttpStatus.OK.value());
        } catch (EngineException e) {
            e.printStackTrace();
            response.setErrorCode(e.getCode());
            response.setErrorMsg(e.getMessage());
            return response;
        }
        dataCellInfoService.updateFileData(dataCellInfo);
        // On success a new empty response is returned, not the one prepared above.
        return new SpeedCodeResponse<>();
    }

    /**
     * 同步元数据后新增数据信息
     *
     * @param dataCellInfo
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @PostMapping("/syncAdd")
    public SpeedCodeResponse<DataCellInfo> addDataInfoForUnCreate(@RequestBody DataCellInfo dataCellInfo) throws IOException, LcdpException {
        SpeedCodeResponse<DataCellInfo> response = new SpeedCodeResponse<>();
        try {
            // Same order as syncUpdate: metadata first, and the record is created only if that
            // succeeds.
            LRPushUtil.synchronizedSaveOrUpdate(dataCellInfo);
            response.setErrorCode(HttpStatus.OK.value());
        } catch (EngineException e) {
            e.printStackTrace();
            response.setErrorCode(e.getCode());
            response.setErrorMsg(e.getMessage());
            return response;
        }
        dataCellInfoService.create(dataCellInfo);
        return new SpeedCodeResponse<>();
    }


    @PostMapping("/edit")
    public SpeedCodeResponse<DataCellInfo> updateDataInfo(@RequestBody DataCellInfo dataCellInfo) throws IOException, LcdpException {
        // Unlike /save, no metadata is pushed here, and ordinary records go to updateDataCell
        // rather than updateFileData.
        if ("common_model".equalsIgnoreCase(dataCellInfo.getParentId())) {
            dataCellInfoService.updateFileCommonModelData(dataCellInfo);
        } else {
            dataCellInfoService.updateDataCell(dataCellInfo);
        }
        return new SpeedCodeResponse<>();
    }

    /**
     * Served on the bare base path with GET; the id comes from the query string.
     */
    @GetMapping
    public SpeedCodeResponse<DataCellInfo> getDataInfo(String id) throws IOException, LcdpException {
        SpeedCodeResponse<DataCellInfo> response = new SpeedCodeResponse<>();
        response.setData(dataCellInfoService.get(id));
        return response;
    }

    /**
     * 保存数据详细信息
     *
     * @param dataCellInfos
     * @return
     * @throws IOException
     * @throws LcdpException
     */
    @PostMapping("/save/cells")
    public SpeedCodeResponse<PageInfo> saveMoreDataInfo(@RequestBody List<DataCellInfo> dataCellInfos) throws IOException, LcdpException {
        // A null or empty list does nothing; items are handled in list order and the first
        // exception stops the loop, leaving later items unprocessed.
        if (ToolUtil.isNotEmpty(dataCellInfos)) {
            for (DataCellInfo dataCellInfo : dataCellInfos) {
                if ("common_model".equalsIgnoreCase(dataCellInfo.getParentId())) {
                    dataCellInfoService.updateFileCommonModelData(dataCellInfo);
                } else {
                    dataCellInfoService.updateFileData(dataCellInfo);
                }
            }
        }
        return new SpeedCodeResponse<>();
    }
}

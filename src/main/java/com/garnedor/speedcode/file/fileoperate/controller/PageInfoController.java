/*
 * REST endpoints under /speed/pageinfo for page files: create, fetch one or many, update content
 * or metadata, delete, copy and move, plus lookups of the web host and port. Each handler passes
 * its input to PageInfoService and wraps the outcome in a SpeedCodeResponse, with data set only by
 * the read endpoints. Two update paths choose between updateFile and updateFileMeta by whether the
 * page carries data, while /save calls updateFileData and the plain PUT calls updateFileMeta.
 * Exceptions thrown by the service propagate out of the handler instead of being turned into a
 * response here.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.OperateFileVO;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 页面目录数据操作
 */
@RestController
@RequestMapping("/speed/pageinfo")
public class PageInfoController {

    private final PageInfoService pageInfoService;


    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public PageInfoController(PageInfoService pageInfoService, SpeedCodeProperties speedCodeProperties, WorkflowService workflowService) {
        this.pageInfoService = pageInfoService;
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * 新建数据
     * @param pageInfo
     * @return
     */
    @PostMapping
    public SpeedCodeResponse<PageInfo> addDataInfo(@RequestBody PageInfo pageInfo) throws IOException, LcdpException {
        pageInfoService.create(pageInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 修改数据
     * @param pageInfo
     * @return
     */
    @PutMapping("/data/meta")
    public SpeedCodeResponse<PageInfo> updateAllDataInfo(@RequestBody PageInfo pageInfo) throws IOException, LcdpException {
        // A page whose data is non-empty goes to updateFile; one with empty or missing data is
        // routed to updateFileMeta instead.
        if (ToolUtil.isNotEmpty(pageInfo.getData())) {
            pageInfoService.updateFile(pageInfo);
        } else {
            pageInfoService.updateFileMeta(pageInfo);
        }
        return new SpeedCodeResponse<>();
    }

    /**
     * 保存多个页面数据
     * @param pageInfos
     * @return
     */
    @PostMapping("/save/pages")
    public SpeedCodeResponse<PageInfo> saveMultiPageInfo(@RequestBody List<PageInfo> pageInfos) throws IOException, LcdpException {
        // A null or empty list skips the loop and still returns an empty response; each page is
        // routed by the same data check as updateAllDataInfo.
        if (ToolUtil.isNotEmpty(pageInfos)) {
            // Pages are handled one at a time in list order, and an exception from one ends the
            // loop, so pages after it in the list are not processed.
            for (PageInfo pageInfo : pageInfos) {
                if (ToolUtil.isNotEmpty(pageInfo.getData())) {
                    pageInfoService.updateFile(pageInfo);
                } else {
                    pageInfoService.updateFileMeta(pageInfo);
                }
            }
        }
        //返回正确状态
        return new SpeedCodeResponse<>();
    }

    /**
     * 修改文件信息
     * @param pageInfo
     * @return
     */
    @PutMapping
    public SpeedCodeResponse<PageInfo> updateDataInfo(@RequestBody PageInfo pageInfo) throws IOException, LcdpException {
        // Always a metadata update, whether or not data is present, unlike /data/meta which checks
        // the data first.
        pageInfoService.updateFileMeta(pageInfo);
        //返回正确状态
        return new SpeedCodeResponse<>();
    }

    /**
     * 更新文件数据
     * @param pageInfo
     * @return
     */
    @PutMapping("/save")
    public SpeedCodeResponse<PageInfo> saveDataInfo(@RequestBody PageInfo pageInfo) throws IOException, LcdpException {
        // Uses updateFileData, a separate service method from the updateFile called by /data/meta
        // and /save/pages.
        pageInfoService.updateFileData(pageInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 获取文件信息
     * @param id
     * @return
     */
    @GetMapping
    public SpeedCodeResponse<PageInfo> getDataInfo(String id) throws IOException, LcdpException {
        // id is bound from the query parameter of that name, and whatever get returns for it, null
        // included, is set as the data.
        SpeedCodeResponse<PageInfo> stringSpeedCodeResponse = new SpeedCodeResponse<>();
        stringSpeedCodeResponse.setData(pageInfoService.get(id));
            return stringSpeedCodeResponse;
    }

    /**
     * 获取多个文件信息
     * @param pageInfoList
     * @return
     */
    @PostMapping("/datas")
    public SpeedCodeResponse<List<PageInfo>> getDataInfos(@RequestBody List<PageInfo> pageInfoList) throws IOException, LcdpException {
        SpeedCodeResponse<List<PageInfo>> stringSpeedCodeResponse = new SpeedCodeResponse<>();
        List<PageInfo> pageInfos = new ArrayList<>();
        // Only the id of each element is read; results are added in request order, and a null or
        // empty body gives an empty list.
        if (ToolUtil.isNotEmpty(pageInfoList)) {
            for (PageInfo pageInfo : pageInfoList) {
                pageInfos.add(pageInfoService.get(pageInfo.getId()));
            }
        }
        stringSpeedCodeResponse.setData(pageInfos);
        //返回正确状态
        return stringSpeedCodeResponse;
    }

    /**
     * 删除文件
     * @param id
     * @return
     */
    @DeleteMapping
    public SpeedCodeResponse<PageInfo> deleteDataInfo(String id) throws IOException, LcdpException {
        pageInfoService.delete(id);
        return new SpeedCodeResponse<>();
    }

    /**
     * 复制文件
     * @param operateFileVO
     * @return
     */
    @PostMapping("/copy")
    public SpeedCodeResponse<PageInfo> copyDataInfo(@RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        // The copy's id is the request's newId, whereas the module copy endpoint generates its id
        // on the server; the response says nothing about the new page.
        pageInfoService.copy(operateFileVO.getId(), operateFileVO.getParentId(), operateFileVO.getNewId(),
                operateFileVO.getNewName(), operateFileVO.getNewDesc());
        return new SpeedCodeResponse<>();
    }


    /**
     * 移动文件
     * @param operateFileVO
     * @return
     * @throws IOException
     */
    @PutMapping("/move")
    public SpeedCodeResponse<PageInfo> moveDataInfo(@RequestBody OperateFileVO operateFileVO) throws IOException, LcdpException {
        // The new name and description travel with the target parentId in the same service call.
        pageInfoService.move(operateFileVO.getId(), operateFileVO.getParentId(), operateFileVO.getNewName(),
                operateFileVO.getNewDesc());
        //返回正确状态
        return new SpeedCodeResponse<>();
    }

    /**
     * 获取页面端口
     */
    @GetMapping("/getWebPort")
    public SpeedCodeResponse<Integer> getWebPort() {
        SpeedCodeResponse<Integer> speedCodeResponse = new SpeedCodeResponse<>();
        // The port from getWebPort is returned as data without change; getWebHost below follows
        // the same pattern for the host.
        speedCodeResponse.setData(pageInfoService.getWebPort());
        return speedCodeResponse;
    }

    /**
     * 获取访问ip
     */
    @GetMapping("/getWebHost")
    public SpeedCodeResponse<String> getWebHost() {
        SpeedCodeResponse<String> speedCodeResponse = new SpeedCodeResponse<>();
        speedCodeResponse.setData(pageInfoService.getWebHost());
        return speedCodeResponse;
    }
}

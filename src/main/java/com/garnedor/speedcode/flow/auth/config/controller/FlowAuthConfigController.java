/*
 * Exposes HTTP endpoints under /flowAuth for reading and saving the workflow permission
 * configurations of a form, and hands all storage work to FlowAuthConfigService. The name-based
 * read switches to a named data source for the length of the call. The form-id read and the save
 * instead run inside the application data source through AppContextUtil. Both reads return their
 * list under the key "data". A wrapped LcdpException from the application data source is
 * unwrapped, so callers see the service's own exception. A separate endpoint reports the license
 * type as text.
 */
package com.garnedor.speedcode.flow.auth.config.controller;

import com.garnedor.engine.metadata.util.DataSourceUtil;
import com.garnedor.hussar.license.HardwareInfo;
import com.garnedor.hussar.response.ApiResponse;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.IDataSource;
import com.garnedor.speedcode.flow.auth.config.model.FlowAuth;
import com.garnedor.speedcode.flow.auth.config.service.FlowAuthConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 表单在线配置控制层
 */
@RestController
@RequestMapping("/flowAuth")
public class FlowAuthConfigController {

    @Autowired
    private FlowAuthConfigService flowAuthConfigService;

    @Autowired
    private IDataSource iDataSource;

    /**
     * 获取表单权限配置
     *  @param map
     *  @return
     * @throws LcdpException
     */
    @PostMapping("/getAllAuthConfigs")
    public Map<String,Object> getAllAuthConfigs(@RequestBody Map<String,String> map) throws LcdpException {
        // flag stays true when no dbName is given or when it already names the current data
        // source; false means a temporary data source was pushed and must be undone in the finally
        // block.
        boolean flag = true;
        String dbName = map.get("dbName");

        if(ToolUtil.isNotEmpty(dbName)){
            flag = dbName.equals(DataSourceUtil.currentDsName());
            if (!flag){
                DataSourceUtil.changeTempDs(dbName);
            }
        }

        try {
            List<FlowAuth> allConfigs = new ArrayList<>();
            // Both formName and processKey are required; if either is missing or empty the
            // response is {data: []} and the database is not queried, while formType and
            // taskDefinitionKey stay optional.
            if (ToolUtil.isNotEmpty(map.get("formName")) && ToolUtil.isNotEmpty(map.get("processKey"))){
                allConfigs = flowAuthConfigService.getAllAuthConfigs(map.get("formName"), map.get("processKey"), map.get("formType"), map.get("taskDefinitionKey"));
            }
            Map<String,Object> result = new HashMap<>();
            result.put("data",allConfigs);
            return result;
        }finally {
            // poll() runs only when changeTempDs ran, so each temporary switch is undone exactly
            // once, even when the service throws.
            if (!flag){
                DataSourceUtil.poll();
            }
        }
    }

    /**
     * 保存流程权限配置
     *
     * @param paramMap
     * @return
     * @throws LcdpException
     */
    @PostMapping(value = "/saveAuthConfigs")
    public SpeedCodeResponse<Void> saveAuthConfigs(@RequestBody Map<String, Object> paramMap) throws LcdpException{

        try {
            // The service runs inside the application data source, and its SpeedCodeResponse is
            // returned unchanged, including the 500 error code it sets on failure.
            return AppContextUtil.computeInAppDs(() -> flowAuthConfigService.saveAuthConfigs(paramMap));
        } catch (AppContextUtil.AppDsExecutionTargetException e) {
            // computeInAppDs wraps exceptions thrown by the lambda; a wrapped LcdpException is
            // rethrown as itself to match the declared throws clause, and any other cause
            // propagates as the wrapper.
            Throwable cause = e.getCause();
            if (cause instanceof LcdpException) {
                throw (LcdpException) cause;
            }
            throw e;
        }
    }

    /**
     * 根据表单id获取表单权限配置
     *
     * @param map
     * @return
     * @throws LcdpException
     */
    @PostMapping("/getAllAuthConfigsWithFormId")
    public Map<String,Object> getAllAuthConfigsByFormId(@RequestBody Map<String,String> map) throws LcdpException {
        try {
            List<FlowAuth> allConfigs = new ArrayList<>();
            // Same requirement as getAllAuthConfigs but keyed by formId; only the service call
            // runs in the application data source, while building the response map does not.
            if (ToolUtil.isNotEmpty(map.get("formId")) && ToolUtil.isNotEmpty(map.get("processKey"))){
                allConfigs = AppContextUtil.computeInAppDs(() -> flowAuthConfigService.getAllAuthConfigsByFormId(map.get("formId"),
                        map.get("processKey"), map.get("formType"), map.get("taskDefinitionKey")));
            }
            Map<String,Object> result = new HashMap<>();
            result.put("data",allConfigs);
            return result;
        } catch (AppContextUtil.AppDsExecutionTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LcdpException) {
                throw (LcdpException) cause;
            }
            throw e;
        }
    }

    /**
     * 获取运行模式
     * @return
     */
    @RequestMapping("/isProductionMode")
    public ApiResponse<?> isProductionMode() {
        // Declared with @RequestMapping and no method, so Spring routes any HTTP method here; the
        // license type is returned as its String.valueOf text inside a success response.
        return ApiResponse.success(String.valueOf(HardwareInfo.getLicenseType()));
    }
}

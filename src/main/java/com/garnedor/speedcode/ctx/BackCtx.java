/*
 * Carries the server-side generation context: the full table-to-model map, the subset of tables in
 * use, the data model bases, the model passed in, the version strategy and the app info, all
 * filled through setters. The add methods send generated code fragments, imports, injections, APIs
 * and custom code to the DataModelDto of a named table. They look that table up only in
 * useTableInfoMap, so that map must be set before any add call, and names absent from it are
 * ignored. getTableInfo reads tableInfoMap instead. The maps are stored and returned as given, so
 * callers and this context share the same instances.
 */
package com.garnedor.speedcode.ctx;

import com.garnedor.engine.rvm.model.VersionStrategy;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 服务端上下文内容，包含所有的表结构
 */
public class BackCtx {

    // 所有的table对应的类模型的关系
    private Map<String, DataModelDto> tableInfoMap;
    //  使用的table对应的类模型的关系
    private Map<String, DataModelDto> useTableInfoMap;

    /**
     * Data model bases by key; stored and handed out as given, and no method here reads it.
     */
    private Map<String, DataModelBase> dataModelBaseMap;

    // 传入的表，一般是模型名
    private DataModelBase dataModelBase;
    // 版本策略
    private VersionStrategy strategy;
    // 应用信息
    private FormDesignAppInfo appInfo;

    public Map<String, DataModelDto> getTableInfoMap() {
        return tableInfoMap;
    }

    public void setTableInfoMap(Map<String, DataModelDto> tableInfoMap) {
        this.tableInfoMap = tableInfoMap;
    }

    public Map<String, DataModelDto> getUseTableInfoMap() {
        return useTableInfoMap;
    }

    public void setUseTableInfoMap(Map<String, DataModelDto> useTableInfoMap) {
        this.useTableInfoMap = useTableInfoMap;
    }

    public Map<String, DataModelBase> getDataModelBaseMap() {
        return dataModelBaseMap;
    }

    public void setDataModelBaseMap(Map<String, DataModelBase> dataModelBaseMap) {
        this.dataModelBaseMap = dataModelBaseMap;
    }

    /**
     * Looks up the full tableInfoMap, not the in-use subset, so a table can be found here while
     * every add method ignores it. Null comes back when ToolUtil.isNotEmpty rejects the map or the
     * name, or when the name has no entry.
     */
    public DataModelDto getTableInfo(String tableName) {
        if (ToolUtil.isNotEmpty(tableInfoMap) && ToolUtil.isNotEmpty(tableName)) {
            return tableInfoMap.get(tableName);
        }

        return null;
    }


    public DataModelBase getDataModelBase() {
        return dataModelBase;
    }

    public void setDataModelBase(DataModelBase dataModelBase) {
        this.dataModelBase = dataModelBase;
    }

    public void addControllerCode(String tableName, String code) {
        // A null useTableInfoMap throws here. A table missing from it yields null, and the check
        // below skips it, so the call does nothing. The other add methods follow the same rule.
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addControllerCode(code);
        }
    }

    public void addServiceCode(String tableName, String code) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addServiceCode(code);
        }
    }

    public void addServiceImplCode(String tableName, String code) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addServiceImplCode(code);
        }
    }

    public void addMapperCode(String tableName, String code) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addMapperCode(code);
        }
    }

    public void addXmlCode(String tableName, String code) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addXmlCode(code);
        }
    }

    /**
     * The whole result map is passed to the DTO in one call rather than entry by entry.
     */
    public void addXmlResultMap(String tableName, Map<String, String> resultMap) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addXmlResultMap(resultMap);
        }
    }

    public void addControllerImport(String tableName, String imp) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addControllerImport(imp);
        }
    }

    public void addServiceImport(String tableName, String imp) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addServiceImport(imp);
        }
    }

    public void addServiceImplImport(String tableName, String imp) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addServiceImplImport(imp);
        }
    }

    public void addMapperImport(String tableName, String imp) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addMapperImport(imp);
        }
    }

    /**
     * The Autowired import is registered alongside the injection so the generated controller has
     * the annotation's class imported.
     */
    public void addControllerInversion(String tableName, String inversion) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addControllerImport(Autowired.class.getName());
            dataModelDto.addControllerInversion(inversion);
        }
    }

    /**
     * Same as the two-argument form, but inputName is forwarded to the DTO's two-argument
     * addControllerInversion.
     */
    public void addControllerInversion(String tableName, String inversion, String inputName) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addControllerImport(Autowired.class.getName());
            dataModelDto.addControllerInversion(inversion, inputName);
        }
    }


    /**
     * Adds the same Autowired class name, written as a literal, to the service implementation's
     * imports rather than the controller's.
     */
    public void addServiceImplInversion(String tableName, String inversion) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addServiceImplImport("org.springframework.beans.factory.annotation.Autowired");
            dataModelDto.addServiceImplInversion(inversion);
        }
    }

    /**
     * 添加接口
     *
     * @param tableName
     * @param api
     */
    public void addApi(String tableName, String api) {
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addApi(api);
        }
    }


    /**
     * 添加自定义代码
     *
     * @param tableName
     * @param code
     */
    public void addCusTomCode(String tableName, String code) {
        // Stores the fragment through DataModelDto.addCustomCode; callers must use this method's
        // name exactly as spelled.
        DataModelDto dataModelDto = useTableInfoMap.get(tableName);
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            dataModelDto.addCustomCode(code);
        }
    }

    public VersionStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(VersionStrategy strategy) {
        this.strategy = strategy;
    }

    public FormDesignAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(FormDesignAppInfo appInfo) {
        this.appInfo = appInfo;
    }
}

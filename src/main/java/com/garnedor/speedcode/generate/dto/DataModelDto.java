/*
 * Holds one table's metadata and collects the generated code pieces for its controller, service,
 * service implementation, mapper, mapper XML and entity. accept copies the app info from the
 * BackCtx, stores this object in the operation's params under "table", and then passes it to the
 * BackVisitor. Code, imports and injection lines go in through the add methods, and each one
 * creates its holder object the first time it is used. Field lookups scan the fields list in
 * order. setFields also works out the entity imports from the current useMybatisPlus flag, so that
 * flag must be set before the fields. Naming helpers recompute lower-case object names, key names
 * and the API prefix on every call.
 */
package com.garnedor.speedcode.generate.dto;

import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.source.SourcePackageInfo;
import com.garnedor.speedcode.model.AspectGenerateInfo;
import com.garnedor.speedcode.model.ControllerGenerateInfo;
import com.garnedor.speedcode.model.EntityGenerateInfo;
import com.garnedor.speedcode.model.MapperGenerateInfo;
import com.garnedor.speedcode.model.ServiceGenerateInfo;
import com.garnedor.speedcode.model.ServiceImplGenerateInfo;
import com.garnedor.speedcode.model.XmlGenerateInfo;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据表模型
 *
 */
public class DataModelDto {

    // 是否使用mybatisplus
    private boolean useMybatisPlus;
    // ID
    private String id;
    // 表名称
    private String name;
    // 是否存储过程
    private Boolean isProc;
    // 页面名字
    private String pagesName;
    // 数据源
    private String dataSourceName;
    // 数据源id
    private String dataSourceId;
    // 数据源对应的存模型的表的ID
    private String sourceDataModelName;
    // 注释
    private String comment;
    // entity类名
    private String entityName;
    // mapper类名
    private String mapperName;
    // xml类名
    private String xmlName;
    // service类名
    private String serviceName;
    // servieimpl类名
    private String serviceImplName;
    // controller类名
    private String controllerName;
    // 字典代码名称
    private String dictName;
    // 类注解
    private List<String> annotationNames;
    // 模块名称
    private String moduleName;
    // 表格路径
    private String tablePath;
    // 父表路径
    private String parentTablePath;

    // 基础查询结果集
    private String resultMapContent;
    // 存储过程ResultMap
    private String resultMapContentProc;
    // 汇总ResultMap
    private String resultMapContentSummary;

    // 子查询结果集
    private String subSelect;

    // 字段
    private List<DataModelFieldDto> fields;

    //间接联查主键集合
    private List<DataModelFieldDto> exhibitFields;

    //字典数据
    private List<Map<String, String>> dictFields;

    // 包名
    private Map<String, String> packageInfo;

    //导包
    private Map<String, String> importInfo;

    //注解所需导入的包名
    private List<String> annotationImports;


    //切面所需要导入的包
    private List<String> aspectImports;

    //sql中用到的一些属性
    private List<SourcePackageInfo> sourcePackageInfos;


    //Controller类
    private ControllerGenerateInfo controllerGenerateInfo;
    //service类
    private ServiceGenerateInfo serviceGenerateInfo;
    //serviceImpl类
    private ServiceImplGenerateInfo serviceImplGenerateInfo;
    //mapper类
    private MapperGenerateInfo mapperGenerateInfo;
    //mapperXml类
    private XmlGenerateInfo xmlGenerateInfo;
    //实体类
    private EntityGenerateInfo entityGenerateInfo;

    // 切面的信息
    private Map<String, AspectGenerateInfo> aspectGenerateInfoMap;

    //接口列表
    private List<String> apis;

    //表对应关联数据集模型的Map
    private Map<String, DataSet> dataSetMap = new HashMap<>();

    //关联数据集模型的VO
    private Map<String, QueryVODto> queryVODtoMap;
    //数据集模型的VO
    private Map<String, QueryVODto> dataSetVOMap;

    /**
     * Each key maps to a Set, so an annotation string added twice under one key is kept once. The
     * field is null until the setter runs.
     */
    private Map<String, Set<String>> validateAnnotations;

    //分组接口列表
    private List<String> groupsInterfaces;

    // 应用相关信息
    private FormDesignAppInfo appInfo;

    //是否开启插件模式
    private boolean openPlugin;

    // 自定义代码区域，之后可以在这里写需要自定义的Java代码
    private StringBuilder customCodeArea;
    // 是否增量更新
    private boolean increment;

    // 增量更新表的字段属性
    private Map<String, String> incrementMap;

    // 从表的字典信息
    private List<Map<String, String>> slaveDictInfo;

    public boolean isOpenPlugin() {
        return openPlugin;
    }

    public void setOpenPlugin(boolean openPlugin) {
        this.openPlugin = openPlugin;
    }

    /**
     * Overwrites any app info set earlier through setAppInfo with the one carried by the context,
     * so the visitor always sees the context's value.
     */
    public void accept(BackVisitor visitor, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        this.appInfo = backCtx.getAppInfo();
        // The table goes into the params before visit runs, so the visitor and anything it calls
        // can find this object under the key "table" in the same operation.
        dataModelOperation.getParams().put("table", this);
        visitor.visit(this, backCtx, dataModelOperation);
    }


    public boolean isUseMybatisPlus() {
        return useMybatisPlus;
    }

    public void setUseMybatisPlus(boolean useMybatisPlus) {
        this.useMybatisPlus = useMybatisPlus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceDataModelName() {
        return sourceDataModelName;
    }

    public void setSourceDataModelName(String sourceDataModelName) {
        this.sourceDataModelName = sourceDataModelName;
    }

    public String getParentTablePath() {
        return parentTablePath;
    }

    public void setParentTablePath(String parentTablePath) {
        this.parentTablePath = parentTablePath;
    }

    public String getResultMapContent() {
        return resultMapContent;
    }

    public void setResultMapContent(String resultMapContent) {
        this.resultMapContent = resultMapContent;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // 生成的实体类名
    public String getEntityPath() {
        // Needs a non-empty entityName, because substring(0, 1) throws on an empty string. For
        // example, "UserInfo" becomes "userInfo", and only the first character changes.
        StringBuilder ep = new StringBuilder();
        ep.append(entityName.substring(0, 1).toLowerCase());
        ep.append(entityName.substring(1));
        return ep.toString();
    }

    // 实体类类名
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    // mapper的类名
    public String getMapperName() {
        return mapperName;
    }

    public String getResultMapContentProc() {
        return resultMapContentProc;
    }

    public void setResultMapContentProc(String resultMapContentProc) {
        this.resultMapContentProc = resultMapContentProc;
    }

    public String getResultMapContentSummary() {
        return resultMapContentSummary;
    }

    public void setResultMapContentSummary(String resultMapContentSummary) {
        this.resultMapContentSummary = resultMapContentSummary;
    }

    // mapper对象的名字
    public String getMapperEnName() {
        // Recomputed from mapperName on every call, so it follows later setMapperName calls.
        // Nothing is cached.
        return SpeedCodeStringUtil.firstCharToLower(mapperName);
    }

    public void setMapperName(String mapperName) {
        this.mapperName = mapperName;
    }

    // xml的类名字
    public String getXmlName() {
        return xmlName;
    }

    public void setXmlName(String xmlName) {
        this.xmlName = xmlName;
    }

    // service的类名
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    // serviceImpl的类名
    public String getServiceImplName() {
        return serviceImplName;
    }

    public void setServiceImplName(String serviceImplName) {
        this.serviceImplName = serviceImplName;
    }

    // controller类名
    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public List<DataModelFieldDto> getFields() {
        return fields;
    }

    public void setFields(List<DataModelFieldDto> fields) {
        // A null or empty list returns before anything is assigned, so the previous fields stay in
        // place (still null if never set) and no entity imports are added.
        if (ToolUtil.isEmpty(fields)) {
            return;
        }
        this.fields = fields;
        // Every field whose column type carries an import class adds that import to the entity
        // holder, which creates the holder if it does not exist yet.
        for (DataModelFieldDto field : fields) {
            if (null != field.getColumnType() && null != field.getColumnType().getImportT()) {
                this.addEntityImport(field.getColumnType().getImportT());
            }
            // The flag is read once, here, while the fields are set. If setUseMybatisPlus is
            // called afterwards, the imports already added do not change.
            if (this.useMybatisPlus) {
                // 处理添加了主键注解
                if (field.isKeyFlag()) {
                    this.addEntityImport("com.baomidou.mybatisplus.annotation.TableId");
                    // continue skips the convert check, so a key field only brings in TableId,
                    // even when it is also marked convert.
                    continue;
                }
                if (field.isConvert()) {
                    this.addEntityImport("com.baomidou.mybatisplus.annotation.TableField");
                }
            }
        }
    }

    // service对象的名字
    public String getServiceEnName() {
        // Like getMapperEnName, this is derived from serviceName on every call and is not stored.
        return SpeedCodeStringUtil.firstCharToLower(serviceName);
    }

    public String getModuleName() {
        // The getter converts the stored value while the setter keeps it raw, so getModuleName
        // does not return what was passed to setModuleName unless that value has no underscores to
        // convert.
        return SpeedCodeStringUtil.underlineToCamel(moduleName);
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    // 获取表格路径
    public String getTablePath() {
        return tablePath;
    }

    // 设置表格路径
    public void setTablePath(String tablePath) {
        this.tablePath = tablePath;
    }

    public String getEnName() {
        // Derived from the table name on every call. It forms the last segment of getApiPrefix.
        return SpeedCodeStringUtil.underlineToHump(this.name);
    }

    public String getEName() {
        // Lower-cases the first character of entityName through ToolUtil, while getEntityPath does
        // the same by hand with substring.
        return ToolUtil.firstToLower(entityName);
    }

    public String getSubSelect() {
        return subSelect;
    }

    public void setSubSelect(String subSelect) {
        this.subSelect = subSelect;
    }

    public boolean isIncrement() {
        return increment;
    }

    public void setIncrement(boolean increment) {
        this.increment = increment;
    }

    public Map<String, String> getIncrementMap() {
        return incrementMap;
    }

    public void setIncrementMap(Map<String, String> incrementMap) {
        this.incrementMap = incrementMap;
    }

    /**
     * 是否有逻辑删除
     * @param logicDeleteColumnName
     */
    public boolean isLogicDelete(String logicDeleteColumnName) {
        // fields must be non-null here, so setFields must have received a non-empty list first.
        // The match is an exact, case-sensitive comparison against the column name, not the
        // property name.
        for (DataModelFieldDto tableField : fields) {
            if (tableField.getName().equals(logicDeleteColumnName)) {
                return true;
            }
        }
        return false;
    }

    private String cov2col(DataModelFieldDto field) {
        if (null != field) {
            // A converted field is aliased to its property name. For example, column "user_name"
            // with property "userName" gives " T1.user_name AS userName", with a leading space. A
            // plain field gives just the column name, and null gives "".
            return field.isConvert() ? " T1." + field.getName() + " AS " + field.getPropertyName() : field.getName();
        }
        return "";
    }

    /**
     * 获取Api的前缀
     * @return string 前缀
     */
    public String getApiPrefix() {
        // Joins the table path and the camel-case table name with "/". For example, tablePath
        // "sys" gives "sys/" followed by getEnName().
        String apiPrefix = this.tablePath + "/" + this.getEnName();
        if (ToolUtil.isNotEmpty(apiPrefix)) {
            // When AppContextUtil has app info, the tenant id and the app's English name become a
            // leading "/tenant/app" segment. Otherwise the segment is an empty string.
            String tenantCodePrefix = Optional.ofNullable(AppContextUtil.getAppInfo())
                    .map(e -> "/" + e.getTenantId() + "/" + e.getEnglishName())
                    .orElse("");
            // The tenant segment and the table prefix are handed to FileUtil.posixPath as two
            // parts, tenant first.
            return FileUtil.posixPath(new String[]{tenantCodePrefix, apiPrefix});
        } else {
            return "";
        }

    }

    public Map<String, String> getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(Map<String, String> packageInfo) {
        this.packageInfo = packageInfo;
    }

    public Map<String, String> getImportInfo() {
        return importInfo;
    }

    public void setImportInfo(Map<String, String> importInfo) {
        this.importInfo = importInfo;
    }

    public List<SourcePackageInfo> getSourcePackageInfos() {
        return sourcePackageInfos;
    }

    public void setSourcePackageInfos(List<SourcePackageInfo> sourcePackageInfos) {
        this.sourcePackageInfos = sourcePackageInfos;
    }

    public String getKeyPropertyName() {
        // Only the first field flagged as key counts, in list order. With no key field the
        // fallback is the literal "id".
        for (DataModelFieldDto field : fields) {
            if (field.isKeyFlag()) {
                return field.getPropertyName();
            }
        }
        return "id";
    }

    public String getKeyBaseCapitalName() {
        // Same scan as getKeyPropertyName, with the capitalised fallback "Id" so both defaults
        // stay consistent.
        for (DataModelFieldDto field : fields) {
            if (field.isKeyFlag()) {
                return field.getCapitalName();
            }
        }
        return "Id";
    }

    public String getFieldCapitalName(String propertyName) {
        // Matches on property name and returns "" when no field matches. Callers cannot tell a
        // miss from a field whose capital name is empty.
        for (DataModelFieldDto field : fields) {
            if (field.getPropertyName().equals(propertyName)) {
                return field.getCapitalName();
            }
        }
        return "";
    }

    public String getFieldBaseName(String baseName) {
        // Despite the parameter name, the lookup compares against each field's property name and
        // returns that field's column name, or "" when none matches.
        for (DataModelFieldDto field : fields) {
            if (field.getPropertyName().equals(baseName)) {
                return field.getName();
            }
        }
        return "";
    }


    public DataModelFieldDto getKeyField() {
        // Returns null when no field has the key flag, unlike the String key helpers, which fall
        // back to a default.
        for (DataModelFieldDto field : fields) {
            if (field.isKeyFlag()) {
                return field;
            }
        }
        return null;
    }

    public String getPrimaryKeyFirstToUpper() {
        for (DataModelFieldDto field : fields) {
            if (field.isKeyFlag()) {
                // "userId" gives "UserId". When no field is flagged as key, the result is "".
                return firstCharUpper(field.getPropertyName());
            }
        }

        return "";
    }

    private String prefixToUpper(String rawString) {
        StringBuilder sb;

        // This upper-cases the first character, e.g. "userId" gives
        // "UserId". An empty string throws on substring(0, 1).
        String beforeChar = rawString.substring(0, 1).toUpperCase();
        String afterChar = rawString.substring(1);

        sb = new StringBuilder();
        sb.append(beforeChar).append(afterChar);

        return sb.toString();
    }

    private String firstCharUpper(String rawString) {
        // Only delegates to prefixToUpper, so the same empty-string behaviour applies.
        return prefixToUpper(rawString);
    }

    public ControllerGenerateInfo getControllerGenerateInfo() {
        return controllerGenerateInfo;
    }

    public void setControllerGenerateInfo(ControllerGenerateInfo controllerGenerateInfo) {
        this.controllerGenerateInfo = controllerGenerateInfo;
    }

    public ServiceGenerateInfo getServiceGenerateInfo() {
        return serviceGenerateInfo;
    }

    public void setServiceGenerateInfo(ServiceGenerateInfo serviceGenerateInfo) {
        this.serviceGenerateInfo = serviceGenerateInfo;
    }

    public ServiceImplGenerateInfo getServiceImplGenerateInfo() {
        return serviceImplGenerateInfo;
    }

    public void setServiceImplGenerateInfo(ServiceImplGenerateInfo serviceImplGenerateInfo) {
        this.serviceImplGenerateInfo = serviceImplGenerateInfo;
    }

    public MapperGenerateInfo getMapperGenerateInfo() {
        return mapperGenerateInfo;
    }

    public void setMapperGenerateInfo(MapperGenerateInfo mapperGenerateInfo) {
        this.mapperGenerateInfo = mapperGenerateInfo;
    }

    public XmlGenerateInfo getXmlGenerateInfo() {
        return xmlGenerateInfo;
    }

    public void setXmlGenerateInfo(XmlGenerateInfo xmlGenerateInfo) {
        this.xmlGenerateInfo = xmlGenerateInfo;
    }

    public EntityGenerateInfo getEntityGenerateInfo() {
        return entityGenerateInfo;
    }

    public void setEntityGenerateInfo(EntityGenerateInfo entityGenerateInfo) {
        this.entityGenerateInfo = entityGenerateInfo;
    }

    public List<String> getApis() {
        return apis;
    }

    public void setApis(List<String> apis) {
        this.apis = apis;
    }

    public Map<String, QueryVODto> getQueryVODtoMap() {
        return queryVODtoMap;
    }

    public void setQueryVODtoMap(Map<String, QueryVODto> queryVODtoMap) {
        this.queryVODtoMap = queryVODtoMap;
    }

    public void addQueryVODto(QueryVODto queryVODto) {
        // The map is created on first use. A VO whose name is already present replaces the earlier
        // entry.
        if (ToolUtil.isEmpty(this.queryVODtoMap)) {
            queryVODtoMap = new HashMap<>();
        }
        queryVODtoMap.put(queryVODto.getName(), queryVODto);
    }

    public void addDataSetVODto(QueryVODto queryVODto) {
        // Kept in a separate map from queryVODtoMap with the same rules: created lazily, and keyed
        // by name with the last one winning.
        if (ToolUtil.isEmpty(this.dataSetVOMap)) {
            dataSetVOMap = new HashMap<>();
        }
        dataSetVOMap.put(queryVODto.getName(), queryVODto);
    }

    public void addDataSetMap(List<DataSet> dataSet) {
        if (ToolUtil.isNotEmpty(dataSet)) {
            // Replaces the whole map rather than merging into it. Two data sets with the same id
            // make Collectors.toMap throw IllegalStateException, and a null or empty list leaves
            // the current map unchanged.
            this.dataSetMap = dataSet.stream().collect(Collectors.toMap(DataSet::getId, e -> e));
        }
    }

    public void addControllerCode(String code) {
        // Each add method creates its holder on first use, so the matching getter returns null
        // until an add or setter call has run.
        if (ToolUtil.isEmpty(this.controllerGenerateInfo)) {
            controllerGenerateInfo = new ControllerGenerateInfo();
        }
        controllerGenerateInfo.addCode(code);
    }

    public void addServiceCode(String code) {
        if (ToolUtil.isEmpty(this.serviceGenerateInfo)) {
            serviceGenerateInfo = new ServiceGenerateInfo();
        }
        serviceGenerateInfo.addCode(code);
    }

    public void addServiceImplCode(String code) {
        if (ToolUtil.isEmpty(this.serviceImplGenerateInfo)) {
            serviceImplGenerateInfo = new ServiceImplGenerateInfo();
        }
        serviceImplGenerateInfo.addCode(code);
    }

    public void addMapperCode(String code) {
        if (ToolUtil.isEmpty(this.mapperGenerateInfo)) {
            mapperGenerateInfo = new MapperGenerateInfo();
        }
        mapperGenerateInfo.addCode(code);
    }

    public void addXmlCode(String code) {
        // Code pieces and result maps share one XML holder, so whichever of addXmlCode and
        // addXmlResultMap runs first creates it.
        if (ToolUtil.isEmpty(xmlGenerateInfo)) {
            xmlGenerateInfo = new XmlGenerateInfo();
        }
        xmlGenerateInfo.addCode(code);
    }

    public void addXmlResultMap(Map<String, String> resultMap) {
        // Creates the same holder as addXmlCode when needed, then adds the result map to it.
        if (ToolUtil.isEmpty(xmlGenerateInfo)) {
            xmlGenerateInfo = new XmlGenerateInfo();
        }
        xmlGenerateInfo.addResultMap(resultMap);
    }

    public void addControllerImport(String imp) {
        if (ToolUtil.isEmpty(this.controllerGenerateInfo)) {
            controllerGenerateInfo = new ControllerGenerateInfo();
        }
        controllerGenerateInfo.addImport(imp);
    }

    public void addServiceImport(String imp) {
        if (ToolUtil.isEmpty(this.serviceGenerateInfo)) {
            serviceGenerateInfo = new ServiceGenerateInfo();
        }
        serviceGenerateInfo.addImport(imp);
    }

    public void addServiceImplImport(String imp) {
        if (ToolUtil.isEmpty(this.serviceImplGenerateInfo)) {
            serviceImplGenerateInfo = new ServiceImplGenerateInfo();
        }
        serviceImplGenerateInfo.addImport(imp);
    }

    public void addCustomCode (String code) {
        // Pieces are appended exactly as given, with no separator, so any newlines must be part of
        // the code passed in.
        if (ToolUtil.isEmpty(customCodeArea)) {
            customCodeArea = new StringBuilder();
        }
        customCodeArea.append(code);
    }

    public void addMapperImport(String imp) {
        if (ToolUtil.isEmpty(this.mapperGenerateInfo)) {
            mapperGenerateInfo = new MapperGenerateInfo();
        }
        mapperGenerateInfo.addImport(imp);
    }

    public void addControllerInversion(String inversion) {
        if (ToolUtil.isEmpty(this.controllerGenerateInfo)) {
            controllerGenerateInfo = new ControllerGenerateInfo();
        }
        controllerGenerateInfo.addInversion(inversion);
    }

    /**
     * Same lazy holder as the one-argument form, but the injection line is recorded together with
     * an input name.
     */
    public void addControllerInversion(String inversion, String inputName) {
        if (ToolUtil.isEmpty(this.controllerGenerateInfo)) {
            controllerGenerateInfo = new ControllerGenerateInfo();
        }
        controllerGenerateInfo.addInversionsWithName(inversion, inputName);
    }

    public void addServiceImplInversion(String inversion) {
        if (ToolUtil.isEmpty(this.serviceImplGenerateInfo)) {
            serviceImplGenerateInfo = new ServiceImplGenerateInfo();
        }
        serviceImplGenerateInfo.addInversion(inversion);
    }

    public void addEntityImport(String imp) {
        // Also fed by setFields, so entity imports gathered there and imports added here end up in
        // the same holder.
        if (ToolUtil.isEmpty(this.entityGenerateInfo)) {
            entityGenerateInfo = new EntityGenerateInfo();
        }
        entityGenerateInfo.addImport(imp);
    }

    public void addApi(String apiInfo) {
        // The list keeps insertion order and does not remove duplicates.
        if (ToolUtil.isEmpty(this.apis)) {
            this.apis = new ArrayList<>();
        }
        this.apis.add(apiInfo);
    }

    public DataModelFieldDto getCertainField(String  sourceModelId) {
        // A miss returns a new empty DataModelFieldDto, never null, and the match is on column
        // name. Callers must check the returned fields to detect that nothing was found.
        DataModelFieldDto result = new DataModelFieldDto();
        if (ToolUtil.isNotEmpty(fields)) {
            for (DataModelFieldDto dataModelFieldDto : fields) {
                if (dataModelFieldDto.getName().equals(sourceModelId)) {
                    result = dataModelFieldDto;
                    break;
                }
            }
        }
        return result;
    }

    public String getModelName (String dependModelName) {
        String modelName = "";
        // sourcePackageInfos must be set before this call. The first entry whose objectEnName
        // equals the argument supplies its quoteAttr, and "" is returned when none matches.
        for (SourcePackageInfo sourcePackageInfo : sourcePackageInfos) {
            if (sourcePackageInfo.getObjectEnName().equals(dependModelName)) {
                modelName = sourcePackageInfo.getQuoteAttr();
                break;
            }
        }
        return modelName;
    }

    public List<String> getAnnotationImports() {
        return annotationImports;
    }

    public void setAnnotationImports(List<String> annotationImports) {
        this.annotationImports = annotationImports;
    }

    public List<String> getAspectImports() {
        return aspectImports;
    }

    public void setAspectImports(List<String> aspectImports) {
        this.aspectImports = aspectImports;
    }

    public List<String> getAnnotationNames() {
        return annotationNames;
    }

    public void setAnnotationNames(List<String> annotationNames) {
        this.annotationNames = annotationNames;
    }

    public Map<String, DataSet> getDataSetMap() {
        // Starts as an empty HashMap, so it is only null if setDataSetMap is given null.
        return dataSetMap;
    }

    public void setDataSetMap(Map<String, DataSet> dataSetMap) {
        this.dataSetMap = dataSetMap;
    }

    public Map<String, Set<String>> getValidateAnnotations() {
        return validateAnnotations;
    }

    public void setValidateAnnotations(Map<String, Set<String>> validateAnnotations) {
        this.validateAnnotations = validateAnnotations;
    }

    public List<String> getGroupsInterfaces() {
        return groupsInterfaces;
    }

    public void setGroupsInterfaces(List<String> groupsInterfaces) {
        this.groupsInterfaces = groupsInterfaces;
    }

    public Map<String, QueryVODto> getDataSetVOMap() {
        return dataSetVOMap;
    }

    public void setDataSetVOMap(Map<String, QueryVODto> dataSetVOMap) {
        this.dataSetVOMap = dataSetVOMap;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public Map<String, AspectGenerateInfo> getAspectGenerateInfoMap() {
        return aspectGenerateInfoMap;
    }

    public void setAspectGenerateInfoMap(Map<String, AspectGenerateInfo> aspectGenerateInfoMap) {
        this.aspectGenerateInfoMap = aspectGenerateInfoMap;
    }

    public FormDesignAppInfo getAppInfo() {
        // Set by accept from the BackCtx, so it is null until accept or setAppInfo has run.
        return appInfo;
    }

    public void setAppInfo(FormDesignAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public StringBuilder getCustomCodeArea() {
        // Null until addCustomCode or setCustomCodeArea runs. The returned builder is the live
        // one, so appending to it changes this object's custom code.
        return customCodeArea;
    }

    public void setCustomCodeArea(StringBuilder customCodeArea) {
        // The given builder replaces the current one, and later addCustomCode calls append to it.
        this.customCodeArea = customCodeArea;
    }

    public List<DataModelFieldDto> getExhibitFields() {
        return exhibitFields;
    }

    public void setExhibitFields(List<DataModelFieldDto> exhibitFields) {
        this.exhibitFields = exhibitFields;
    }

    public List<Map<String, String>> getDictFields() {
        return dictFields;
    }

    public void setDictFields(List<Map<String, String>> dictFields) {
        this.dictFields = dictFields;
    }

    public String getPagesName() {
        return pagesName;
    }

    public void setPagesName(String pagesName) {
        this.pagesName = pagesName;
    }

    public List<Map<String, String>> getSlaveDictInfo() {
        return slaveDictInfo;
    }

    public void setSlaveDictInfo(List<Map<String, String>> slaveDictInfo) {
        this.slaveDictInfo = slaveDictInfo;
    }
}

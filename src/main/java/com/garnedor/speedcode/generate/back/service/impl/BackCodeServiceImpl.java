/*
 * Builds a model's backend and frontend source files in memory and returns them as
 * CodeGenerateInfo records, each holding a relative write path, the rendered content, a file type
 * and the owning model id. The page-level generate walks the page's related model ids and sends
 * each one to the shared-model overload or the private-model overload. Each overload builds a map
 * of model id to DataModelBase covering the model, its sources and its cascade models, and derives
 * a DataModelDto for each through DataModelUtil.getTableInfo. It then generates cascade models,
 * then source models, then the model itself through generateSingleModel, using a set so each model
 * is generated once. generateSingleModel runs one BackVisitor per operation over a fresh BackCtx
 * and picks which gen* methods render files. Visitors and gen* methods both change the DTO
 * (imports, generate infos, qualified bean names), so the templates only see complete data when
 * rendering runs after the visitors.
 */
package com.garnedor.speedcode.generate.back.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.engine.rvm.model.VersionStrategy;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.converts.DataModelFieldTypeConvert;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.cascade.config.CascadeConfig;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.datasource.model.meta.source.SourcePackageInfo;
import com.garnedor.speedcode.datasource.model.meta.source.SourceUseItem;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.back.service.BackCodeService;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.generate.dto.QueryVOFieldDto;
import com.garnedor.speedcode.model.AspectGenerateInfo;
import com.garnedor.speedcode.model.ControllerGenerateInfo;
import com.garnedor.speedcode.model.EntityGenerateInfo;
import com.garnedor.speedcode.model.MapperGenerateInfo;
import com.garnedor.speedcode.model.ServiceImplGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.util.PropertyTypeUtil;
import com.garnedor.speedcode.util.VisitorBeanUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.util.datamodel.ResultMapUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 后端代码生成
 * </p>
 *
 */
@Service
public class BackCodeServiceImpl implements BackCodeService {

    /**
     * Supplies the openPlugin flag copied onto every DTO and used to blank the ServiceImpl bean
     * name, and the scenes setting whose preview flag selects preview visitors and templates.
     */
    private final SpeedCodeProperties speedCodeProperties;

    /**
     * Used to skip related ids that have no registered file and to resolve a page's data path,
     * which the private-model overload turns into a name prefix.
     */
    private final FileMappingService fileMappingService;

    /**
     * Renders a model's cascade settings into its DTO and the shared BackCtx once all operation
     * visitors have run.
     */
    private final CascadeConfigUtil cascadeConfigUtil;

    private final ResourcePathService resourcePathService;

    /**
     * All collaborators come in through the constructor and are only read afterwards, so one
     * instance serves every generation request.
     */
    @Autowired
    public BackCodeServiceImpl(SpeedCodeProperties speedCodeProperties,
                               FileMappingService fileMappingService, CascadeConfigUtil cascadeConfigUtil, ResourcePathService resourcePathService) {
        this.speedCodeProperties = speedCodeProperties;
        this.fileMappingService = fileMappingService;
        this.cascadeConfigUtil = cascadeConfigUtil;
        this.resourcePathService = resourcePathService;
    }

    /**
     * 根据页面关联的模型生成
     *
     * @param baseFile 基础信息
     */
    @Override
    public List<CodeGenerateInfo> generate(BaseFile baseFile) throws LcdpException, IOException {
        // A null strategy selects the ".default" visitors (or ".preview" in preview scenes), the
        // full database file set, and makes increment classes possible.
        return generate(baseFile, null);
    }

    /**
     * Keys of relateFiles are model ids and their Integer values are not read. The output is the
     * concatenation of each related model's files in the map's iteration order. Without related
     * files the result is an empty list.
     */
    @Override
    public List<CodeGenerateInfo> generate(BaseFile baseFile, Integer strategy) throws LcdpException, IOException {
        //初始化返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        //获得页面中的属性
        Map<String, Integer> relateFiles = baseFile.getRelateFiles();
        //如果没有后端生成信息，直接结束生成
        if (ToolUtil.isNotEmpty(relateFiles)) {
            // The page data must parse to a JSON object; its "privateModel" entry holds the page's
            // private copies of models.
            JSONObject jsonData = JSON.parseObject(baseFile.getData());
            //获得私有模型
            String privateModelData = String.valueOf(jsonData.get("privateModel"));

            // The private model list is used twice: to test whether a related id is private, and
            // as the full list handed to the private overload, which matches entries by id itself.
            List<DataModelBase> dataModelBaseList = JSON.parseArray(privateModelData, DataModelBase.class);
            // One related id can yield many files, because cascade and source models of that id
            // are generated along with it.
            for (Map.Entry<String, Integer> relateFile : relateFiles.entrySet()) {
                String fileId = relateFile.getKey();
                // Ids with no mapped file produce no output and no error.
                if (fileMappingService.isFileExist(fileId)) {
                    // When the related file is one of the page's private models, the private-model
                    // overload runs and its files are added to the result, after which the loop
                    // moves on to the next related file.
                    if(ToolUtil.isNotEmpty(dataModelBaseList)&&ToolUtil.isNotEmpty(dataModelBaseList.stream().filter(d -> fileId.equals(d.getId())).findAny().orElse(null))){
                        // The whole private list is passed on, not just the match, so the overload
                        // can find the entry whose id equals the model id.
                        codeGenerateInfos.addAll(generate(fileId, baseFile, strategy,dataModelBaseList));
                        continue;
                    }else{
                        // Shared models take this path, which also runs database validation and
                        // increment generation; the private path does neither.
                        codeGenerateInfos.addAll(generate(fileId, baseFile,strategy));
                    }

                }
            }
        }
        // Returned as filled; a page without related files gives an empty list.
        return codeGenerateInfos;
    }

    /**
     * 根据模型id生成
     *
     * @param id 模型id
     */
    @Override
    public List<CodeGenerateInfo> generate(String id, BaseFile baseFile, Integer strategy) throws LcdpException, IOException {
        //初始化返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        //如果id为空，直接结束生成
        if (ToolUtil.isEmpty(id)) {
            // Nothing is loaded or validated for a blank id.
            return codeGenerateInfos;
        }
        //查询模型信息
        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(id);
        // The assert only runs with assertions enabled; everything after it depends on a model
        // being found for the id.
        assert dataModelBase != null;
        //生成模型map
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // The map holds the source models by id; the main model goes in afterwards so lookups by
        // its own id work even when it is not listed among its sources.
        Map<String, DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(sourceModelInfos);
        // The main model is placed before getCascadeModel runs, which merges cascade models into
        // this same map.
        dataModelBaseMap.put(id, dataModelBase);

        //查询关联配置信息
        List<String> cascadeModelIds = getCascadeModel(dataModelBase, dataModelBaseMap);

        //获得model的包信息
        Map<String, DataModelDto> tableInfoMap = DataModelUtil.getTableInfo(dataModelBaseMap);
        // Later steps take the DTOs for all models from this one map, so a DTO is changed in place
        // by every step that touches it.
        boolean isDataBase = DataModelUtil.isDataBase(dataModelBase);
        //格式化模型数据,只有数据库时，才使用
        if (isDataBase) {
            // Validation applies only to database models and may throw LcdpException, which aborts
            // generation of this model before any file is produced.
            DataModelUtil.dataModelParamValidation(dataModelBase, tableInfoMap);
            DataModelUtil.objectParamValidation(dataModelBase, tableInfoMap);
        }

        // Records model ids already generated in this call, so a model that is both a cascade
        // source and a data source is rendered once. The main model is never added here.
        Set<String> publishModelSet = new HashSet<>();
        //生成关联配置中的代码
        if (ToolUtil.isNotEmpty(cascadeModelIds)) {
            // Cascade ids come back without duplicates, but ids that failed to load are still
            // listed; the null check on the map lookup skips them.
            for (String modelId : cascadeModelIds) {
                DataModelBase currModelBase = dataModelBaseMap.get(modelId);
                if (ToolUtil.isNotEmpty(currModelBase) && !publishModelSet.contains(modelId)) {
                    publishModelSet.add(modelId);
                    // Cascade models are generated before source models, so when an id appears in
                    // both, its files come from this loop.
                    codeGenerateInfos.addAll(generateSingleModel(currModelBase, tableInfoMap, dataModelBaseMap, baseFile, strategy));
                }
            }
        }

        // Source models are generated only when there are two or more; a model with a single
        // source produces code only for itself. For example, sources [A] generate nothing here,
        // while [A, B] generate A and B unless a cascade pass already did.
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            //生成source中的代码
            for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                String sourceModelId = sourceModelInfo.getModelId();
                DataModelBase currModelBase = dataModelBaseMap.get(sourceModelId);
                if (ToolUtil.isNotEmpty(currModelBase) && !publishModelSet.contains(sourceModelId)) {
                    publishModelSet.add(sourceModelId);
                    codeGenerateInfos.addAll(generateSingleModel(currModelBase, tableInfoMap, dataModelBaseMap, baseFile, strategy));
                }
            }
            // Increment classes are built only for models flagged as increment and only when no
            // version strategy is given.
            if (dataModelBase.isIncrement() && null == strategy) {
                // The master DTO collects the imports and increment map that
                // genMasterEntityIncrementCode later renders.
                DataModelDto masterDto = tableInfoMap.get(dataModelBase.getId());
                // Maps each collection source's show-model id to its capitalised model name and is
                // attached to the master DTO after the loop.
                Map<String, String> incrementMap = new HashMap<>();
                for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                    String sourceModelId = sourceModelInfo.getModelId();
                    DataModelBase currModelBase = dataModelBaseMap.get(sourceModelId);
                    // Only sources that exist in the map and were generated in this call (in the
                    // source loop or an earlier cascade pass) get increment classes.
                    if (ToolUtil.isNotEmpty(currModelBase) && publishModelSet.contains(sourceModelId) && null == strategy) {
                        // Only "collection" relations get an increment entity and dataset; other
                        // relation types are skipped.
                        if (sourceModelInfo.getRelationType().equals("collection")) {
                            DataModelDto incrementDto = tableInfoMap.get(sourceModelId);
                            char[] modelNameChars = sourceModelInfo.getModelName().toCharArray();
                            // The first character is turned into its capital, so "item" becomes
                            // "Item"; characters without a capital stay as they are. The model
                            // name must be non-empty, or the array access throws
                            // ArrayIndexOutOfBoundsException.
                            // genMasterEntityIncrementCode applies the same capitalisation, and the
                            // class names built in both places have to agree.
                            modelNameChars[0] = Character.toUpperCase(modelNameChars[0]);
                            // Example: master entity "Order" with source model name "item" gives
                            // modelName "Item", dataset "OrderItemDataset" and increment class
                            // "OrderItemIncrement".
                            String modelName = String.valueOf(modelNameChars);
                            // The entity name read here is the master DTO's, so the dataset and
                            // increment names share the same master prefix.
                            String datasetName = tableInfoMap.get(dataModelBase.getId()).getEntityName() + modelName + "Dataset";
                            String incrementName = masterDto.getEntityName() + modelName + "Increment";
                            // Keyed by show-model id, not real model id; the master template reads
                            // this key.
                            incrementMap.put(sourceModelInfo.getShowModelId(), modelName);
                            // Apart from the file, this call adds the increment class's import to
                            // the master DTO.
                            codeGenerateInfos.add(genIncrementEntityCode(incrementDto, datasetName, masterDto, incrementName));
                            // Adds the dataset class's import to the master DTO and throws
                            // LcdpException when the main model has no relationship for this
                            // source.
                            codeGenerateInfos.add(genIncrementDatasetCode(incrementDto, datasetName, masterDto, dataModelBase, dataModelBaseMap, sourceModelInfo.getShowModelId()));
                        }
                    }
                }
                //生成增量实体
                masterDto.setIncrementMap(incrementMap);
                // Rendered after all slave increment files so the master template sees the full
                // incrementMap and every import those files added. It also sets the master's
                // entity qualified bean name to the Increment class; genEntityCode in the final
                // generateSingleModel call sets it back to the entity name.
                codeGenerateInfos.add(genMasterEntityIncrementCode(masterDto, dataModelBase, tableInfoMap));
            }

        }
        //生成当前模型代码
        codeGenerateInfos.addAll(generateSingleModel(dataModelBase, tableInfoMap, dataModelBaseMap, baseFile, strategy));
        //返回生成的代码
        return codeGenerateInfos;
    }

    /**
     * 根据模型id及页面私有模型生成
     *
     * @param id               模型id
     * @param privateModelList 私有模型
     */
    @Override
    public List<CodeGenerateInfo> generate(String id, BaseFile baseFile, Integer strategy, List<DataModelBase> privateModelList) throws LcdpException, IOException {
        // The page's data path becomes a name prefix and model path for the private model, giving
        // each page its own generated classes.
        String pagePath = fileMappingService.getDataPath(baseFile.getId());
        //初始化返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        //如果id为空，直接结束生成
        if (ToolUtil.isEmpty(id)) {
            // A blank id returns before any model is loaded.
            return codeGenerateInfos;
        }
        //查询模型信息
        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(id);
        // Assertions only check this when enabled; the merge loop below needs a loaded model.
        assert dataModelBase != null;
        //生成模型map
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // Same map building as the shared overload; cascade models are added to it by
        // getCascadeModel next.
        Map<String, DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(sourceModelInfos);
        dataModelBaseMap.put(id, dataModelBase);
        //查询关联配置信息
        List<String> cascadeModelIds = getCascadeModel(dataModelBase, dataModelBaseMap);

        //获得model的包信息
        Map<String, DataModelDto> tableInfoMap = DataModelUtil.getTableInfo(dataModelBaseMap);
        // Guards against generating a cascade or source model twice in this call; the main model
        // is generated separately at the end.
        Set<String> publishModelSet = new HashSet<>();
        //生成关联配置中的代码
        if (ToolUtil.isNotEmpty(cascadeModelIds)) {
            // Cascade and source models are generated from the shared definitions and the
            // tableInfoMap built before the private merge, so they are not renamed.
            for (String modelId : cascadeModelIds) {
                DataModelBase currModelBase = dataModelBaseMap.get(modelId);
                if (ToolUtil.isNotEmpty(currModelBase) && !publishModelSet.contains(modelId)) {
                    publishModelSet.add(modelId);
                    // Unlike the shared overload, no database validation runs and no increment
                    // classes are built on this path.
                    codeGenerateInfos.addAll(generateSingleModel(currModelBase, tableInfoMap, dataModelBaseMap, baseFile, strategy));
                }
            }
        }

        // Source models are generated only when there are at least two, as in the shared overload.
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            //生成source中的代码
            for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                String sourceModelId = sourceModelInfo.getModelId();
                DataModelBase currModelBase = dataModelBaseMap.get(sourceModelId);
                if (ToolUtil.isNotEmpty(currModelBase) && !publishModelSet.contains(sourceModelId)) {
                    publishModelSet.add(sourceModelId);
                    // Generated with the tableInfoMap computed before the private merge.
                    codeGenerateInfos.addAll(generateSingleModel(currModelBase, tableInfoMap, dataModelBaseMap, baseFile, strategy));
                }
            }
        }

        // Only entries whose id equals the model id are merged; if none match, the main model is
        // generated unchanged but still through a fresh table-info map.
        for (DataModelBase privateDataModelBase : privateModelList) {
            if (ToolUtil.isNotEmpty(privateDataModelBase.getId()) &&
                    privateDataModelBase.getId().equals(dataModelBase.getId())) {
                // The name becomes the page path with every "/" removed, followed by the model
                // name passed through NamingStrategy.capitalFirst; a page path of "a/b" gives the
                // prefix "ab".
                dataModelBase.setName(DataModelUtil.getPagePath(pagePath).replace("/", "") + NamingStrategy.capitalFirst(dataModelBase.getName()));
                // Sets the model path from the same page path as the name prefix.
                dataModelBase.setModelPath(DataModelUtil.getPagePath(pagePath));

                // removeAll then addAll replaces every operation equal to a private one with the
                // private version, appended at the end, and keeps the rest. For example, [x, y]
                // merged with private [y'], where y' equals y, gives [x, y']. The result depends
                // on equals of DataModelOperation.
                dataModelBase.getOperations().removeAll(privateDataModelBase.getOperations());
                dataModelBase.getOperations().addAll(privateDataModelBase.getOperations());

                // The same replace-by-equality merge applied to query objects.
                dataModelBase.getQueryObject().removeAll(privateDataModelBase.getQueryObject());
                dataModelBase.getQueryObject().addAll(privateDataModelBase.getQueryObject());

                // The same replace-by-equality merge applied to query conditions.
                dataModelBase.getQueryConditions().removeAll(privateDataModelBase.getQueryConditions());
                dataModelBase.getQueryConditions().addAll(privateDataModelBase.getQueryConditions());

                // The same replace-by-equality merge applied to data sets.
                dataModelBase.getDataSets().removeAll(privateDataModelBase.getDataSets());
                dataModelBase.getDataSets().addAll(privateDataModelBase.getDataSets());
            }
        }

        if (ToolUtil.isNotEmpty(dataModelBase)) {
            // Puts the changed model back under its id before table info is recomputed.
            dataModelBaseMap.put(id, dataModelBase);
            // Table info is rebuilt here because the earlier DTO was derived before the rename and
            // merge; the main model must render with the page-prefixed name and merged operations.
            Map<String, DataModelDto> privateTableInfoMap = DataModelUtil.getTableInfo(dataModelBaseMap);
            //生成当前模型代码
            codeGenerateInfos.addAll(generateSingleModel(dataModelBase, privateTableInfoMap, dataModelBaseMap, baseFile, strategy));
        }

        //返回生成的代码
        return codeGenerateInfos;
    }

    /**
     * 代码生成前的准备
     *
     * @param dataModelDto  dataModeldto
     * @param dataModelBase dataModelBase
     * @param tableInfoMap  tableInfoMap
     */
    private void modelGenPrepare(DataModelDto dataModelDto, DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap,
                                 Map<String, DataModelBase> dataModelBaseMap) throws LcdpException {
        // Runs before the operation visitors and prepares the result-map text and, for
        // multi-source models, the import and sub-select data the templates read.
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // Every model gets the standard result map, whatever its operations are.
        dataModelDto.setResultMapContent(ResultMapUtil.renderResultMap(dataModelBase, tableInfoMap, dataModelBaseMap));
        // An operation that is proc is not also checked for summary because of the else-if, so a
        // proc operation never sets summaryFlag.
        boolean procFlag = false;
        boolean summaryFlag = false;
        if (dataModelBase.getOperations().size() > 0) {
            for (DataModelOperation dataModelOperation : dataModelBase.getOperations()) {
                if (dataModelOperation.isProc()) {
                    procFlag = true;
                } else if (dataModelOperation.isSummary()) {
                    summaryFlag = true;
                }
            }
            // The proc result map is rendered at most once per model, however many proc operations
            // it has.
            if (procFlag) {
                dataModelDto.setResultMapContentProc(ResultMapUtil.renderProcResultMap(dataModelBase, tableInfoMap, dataModelBaseMap, "proc"));
            }
            if (summaryFlag) {
                // Same for summary operations, rendered with the "summary" variant.
                dataModelDto.setResultMapContentSummary(ResultMapUtil.renderProcResultMap(dataModelBase, tableInfoMap, dataModelBaseMap, "summary"));
            }
        }

        //source渲染
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            // Only multi-source models get a sub-select and source packages, matching the size
            // check used when generating source models.
            dataModelDto.setSubSelect(ResultMapUtil.renderSubSelect(dataModelBase, tableInfoMap, dataModelBaseMap));
            // Besides returning the packages, this call adds entity imports and column types to
            // the DTO.
            List<SourcePackageInfo> sourcePackageInfos = sourceCodePackage(dataModelDto, dataModelBase, tableInfoMap);
            //设置import的数组
            dataModelDto.setSourcePackageInfos(sourcePackageInfos);
        }

    }

    /**
     * 生成临时包信息
     *
     * @param dataModelDto
     * @param dataModelBase
     * @param tableInfoMap
     * @return
     */
    private List<SourcePackageInfo> sourceCodePackage(DataModelDto dataModelDto, DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap) {
        // Groups the fields that come from another model by that model's show id. Base-typed
        // fields gather into one "object" package per source; a non-base field updates the
        // matching DTO field's column type, and an "array" field also yields an "array" package.
        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();
        // Keyed by the show-model id found on each field, while DTO lookups use the real model id
        // resolved from it.
        Map<String, SourcePackageInfo> sourcePackageInfoMap = new HashMap<>();
        for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
            //来源的模型的id
            String sourceModelId = dataModelFieldBase.getSourceDataModelId();
            // Fields with no source model belong to the model itself and are left out.
            if (ToolUtil.isNotEmpty(sourceModelId)) {
                String realSourceModelId = dataModelBase.getRealModelIdByShowModelId(sourceModelId);
                // A source with no DTO in tableInfoMap is skipped without error.
                DataModelDto sourceDataModelDto = tableInfoMap.get(realSourceModelId);
                if (ToolUtil.isNotEmpty(sourceDataModelDto)) {
                    //如果看基本类型，就是只作为数据使用的属性
                    if (DataModelFieldTypeConvert.isBaseData(dataModelFieldBase.getDataType())) {
                        // The first base-typed field from a source creates that source's "object"
                        // package and adds its entity import; later fields from the same source
                        // only add items.
                        if (ToolUtil.isEmpty(sourcePackageInfoMap.get(sourceModelId))) {
                            SourcePackageInfo sourcePackageInfo = new SourcePackageInfo();
                            sourcePackageInfo.setDataType("object");
                            sourcePackageInfo.setObjectName(sourceDataModelDto.getEntityName());
                            sourcePackageInfo.setObjectEnName(sourceDataModelDto.getEName());
                            String entityImport = sourceDataModelDto.getImportInfo().get("Entity");
                            sourcePackageInfoMap.put(sourceModelId, sourcePackageInfo);
                            dataModelDto.addEntityImport(entityImport);
                        }
                        SourceUseItem sourceUseItem = new SourceUseItem();
                        //当前模型的属性
                        sourceUseItem.setCurrAttr(dataModelFieldBase.getName());
                        // The source field named by the field must exist in the source DTO; its
                        // capitalised name and type are copied into the use item.
                        DataModelFieldDto sourceField = sourceDataModelDto.getCertainField(dataModelFieldBase.getSourceFieldName());
                        sourceUseItem.setSourceAttrCapitalName(sourceField.getCapitalName());
                        sourceUseItem.setDataType(sourceField.getType());
                        sourcePackageInfoMap.get(sourceModelId).addSourceItem(sourceUseItem);
                    } else {//关联展示
                        List<DataModelFieldDto> dataModelFieldDtos = dataModelDto.getFields();

                        // Every DTO field whose property name equals the source field's name has
                        // its column type replaced by the source-derived type, and the source
                        // entity import is added.
                        for (DataModelFieldDto dataModelFieldDto : dataModelFieldDtos) {
                            if (dataModelFieldDto.getPropertyName().equals(dataModelFieldBase.getName())) {
                                PropertyType propertyType = PropertyTypeUtil.getPropertyType(dataModelFieldBase.getDataType(), sourceDataModelDto);
                                // When PropertyTypeUtil returns no type, the DTO field keeps its
                                // column type and no import is added.
                                if (ToolUtil.isNotEmpty(propertyType)) {

                                    dataModelFieldDto.setColumnType(propertyType);
                                    dataModelDto.addEntityImport(sourceDataModelDto.getImportInfo().get("Entity"));
                                }

                            }
                        }
                        // An "array" field puts an "array" package under the source id, replacing
                        // any package stored earlier for that id, and adds java.util.List for the
                        // collection property.
                        if ("array".equals(dataModelFieldBase.getDataType())) {
                            SourcePackageInfo sourcePackageInfo = new SourcePackageInfo();
                            sourcePackageInfo.setDataType("array");
                            sourcePackageInfo.setObjectName(sourceDataModelDto.getEntityName());
                            sourcePackageInfo.setObjectEnName(sourceDataModelDto.getEName());
                            sourcePackageInfo.setQuoteAttr(dataModelFieldBase.getName());
                            String entityImport = sourceDataModelDto.getImportInfo().get("Entity");
                            sourcePackageInfoMap.put(sourceModelId, sourcePackageInfo);
                            dataModelDto.addEntityImport(entityImport);
                            dataModelDto.addEntityImport("java.util.List");
                        }
                    }
                }
            }
        }
        // HashMap values come out in no set order, so the templates must not rely on package
        // order.
        return new ArrayList<>(sourcePackageInfoMap.values());
    }

    /**
     * 根据操作生成代码
     *
     * @param dataModelBase    datamodelBase
     * @param tableInfoMap     tableInfoMap
     * @param dataModelBaseMap dataModelBaseMap
     * @param baseFile         baseFile
     * @param strategy         版本策略
     * @return List<CodeGenerateInfo>
     * @throws LcdpException
     * @throws IOException
     */
    private List<CodeGenerateInfo> generateSingleModel(DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap,
                                                       Map<String, DataModelBase> dataModelBaseMap, BaseFile baseFile, Integer strategy) throws LcdpException, IOException {
        // The DTO is taken from the supplied map, so callers choose between the pre-merge and
        // post-merge table info.
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        DataModelDto dataModelDto = tableInfoMap.get(dataModelBase.getId());
        //初始化业务上下文
        modelGenPrepare(dataModelDto, dataModelBase, tableInfoMap, dataModelBaseMap);
        //准备切面信息
        DataModelUtil.prepareAop(dataModelDto.getPackageInfo(), dataModelBase, dataModelDto);
        // A fresh context per model; visitors for this model share it across all its operations,
        // along with the full model and table-info maps.
        BackCtx backCtx = new BackCtx();
        backCtx.setAppInfo(AppContextUtil.getAppInfo());
        backCtx.setDataModelBaseMap(dataModelBaseMap);
        backCtx.setTableInfoMap(tableInfoMap);
        // Only this model's DTO is placed in the use map, which limits what the visitors see as
        // the model being generated.
        Map<String, DataModelDto> useMap = new HashMap<>();

        if (ToolUtil.isNotEmpty(dataModelDto)) {
            //更新是否开启online插件的标识
            dataModelDto.setOpenPlugin(speedCodeProperties.isOpenPlugin());
            //如果页面有值，获得页面中的名字
            if (ToolUtil.isNotEmpty(baseFile)) {
                // The page name is the page description when it is non-null and non-empty,
                // otherwise the page file name; without a page it is empty.
                dataModelDto.setPagesName(baseFile.getDesc() != null && !Objects.equals(baseFile.getDesc(), "") ? baseFile.getDesc() : baseFile.getName());
            } else {
                dataModelDto.setPagesName("");
            }
            //注入后端代码上下文
            useMap.put(dataModelDto.getId(), dataModelDto);
            backCtx.setUseTableInfoMap(useMap);
            //获取模型的操作
            List<DataModelOperation> dataModelOperations = dataModelBase.getOperations();
            // A "t" model is classified by the first entry of its data source type list: RESTFUL,
            // DATABASE or WEBSOCKET. "r" and "c" models count as common models. Any other
            // combination falls into the unknown-source branch of the loop.
            boolean isReMote = "t".equals(dataModelBase.getType()) && ToolUtil.isNotEmpty(dataModelBase.getDataSourceType()) && dataModelBase.getDataSourceType().get(0).equals("RESTFUL");
            boolean isDataBase = "t".equals(dataModelBase.getType()) && ToolUtil.isNotEmpty(dataModelBase.getDataSourceType()) && dataModelBase.getDataSourceType().get(0).equals("DATABASE");
            boolean isWebsocket = "t".equals(dataModelBase.getType()) && ToolUtil.isNotEmpty(dataModelBase.getDataSourceType()) && dataModelBase.getDataSourceType().get(0).equals("WEBSOCKET");
            boolean isCommonModel = "r".equals(dataModelBase.getType()) || "c".equals(dataModelBase.getType());
            // In preview scenes a database model uses preview visitors and only the preview JS
            // file, whatever the strategy.
            boolean isPreview = speedCodeProperties.getScenes().isPreview();

            // The dynamic datasource annotation import is added only for default-strategy database
            // models with a data source name.
            if (isDataBase&&null==strategy && ToolUtil.isNotEmpty(dataModelDto.getDataSourceName())) {
                backCtx.addServiceImplImport(dataModelDto.getId(), "com.baomidou.dynamic.datasource.annotation.DS");
            }

            //根据配置解析后端代码
            for (DataModelOperation dataModelOperation : dataModelOperations) {
                String backCodeAnalysisBeanName;
                if (isReMote) {
                    //远程模型无需操作类型
                    backCodeAnalysisBeanName = "RemoteModelApi.default";
                } else if (isDataBase) {
                    //数据表的分析
                    String operationTypeName = dataModelOperation.getType().get(dataModelOperation.getType().size() - 1);
                    if (isPreview) {
                        backCodeAnalysisBeanName = operationTypeName + ".preview";
                    } else if (null == strategy) {
                        backCodeAnalysisBeanName = operationTypeName + ".default";
                    }else{
                        // Written on every operation, but always with the same value for a given
                        // call.
                        backCtx.setStrategy(getVersionStrategy(strategy));
                        backCodeAnalysisBeanName = operationTypeName + ".lrEngine";
                    }

                } else if (isCommonModel) {
                    // A common-model operation without types uses the generic common-model
                    // visitor.
                    if(ToolUtil.isEmpty(dataModelOperation.getType())){
                        backCodeAnalysisBeanName = "CommonModelApi.default";
                    }else{
                        String operationTypeName = dataModelOperation.getType().get(dataModelOperation.getType().size() - 1);
                        backCodeAnalysisBeanName = operationTypeName + ".default";
                    }
                } else if (isWebsocket) {
                    String operationTypeName = dataModelOperation.getType().get(dataModelOperation.getType().size() - 1);
                    backCodeAnalysisBeanName = operationTypeName + ".default";
                } else {
                    // The bean name carries the model's comment, or its name when the comment is
                    // empty, and goes to the bean lookup like any other name.
                    backCodeAnalysisBeanName = "不存在的数据源类型：" + (StringUtils.isNotEmpty(dataModelBase.getComment()) ? dataModelBase.getComment() : dataModelBase.getName());
                }
                BackVisitor visitor = VisitorBeanUtil.getVisitorBean(backCodeAnalysisBeanName);
                // Double dispatch: the DTO hands itself, the context and the operation to the
                // visitor, which writes its generated fragments back into them.
                dataModelDto.accept(visitor, backCtx, dataModelOperation);
            }
            //解析配置中的关联部分
            if (ToolUtil.isNotEmpty(dataModelBase.getCascade())) {
                // Cascade rendering runs after all visitors, so it sees everything the operations
                // produced.
                cascadeConfigUtil.renderModelCascadeConfig(dataModelDto, backCtx, dataModelBase.getCascade());
            }

            // A remote model yields only the JS API file.
            if (isReMote) {
                codeGenerateInfos.addAll(genWebApiCode(dataModelDto, baseFile));
            } else if (isDataBase) {
                if (isPreview) {
                    codeGenerateInfos.addAll(genPreviewCode(dataModelDto, baseFile));
                } else if (null != strategy) {
                    // With a version strategy, a database model gets only the JS API file; its
                    // server side comes from the visitors and, when needed, the
                    // external-controller compile, whose output is not added to the returned list.
                    codeGenerateInfos.addAll(genWebApiCode(dataModelDto, baseFile));
                    // True when any operation's last type is "ExternalMethod"; each operation's
                    // type list must be non-empty here.
                    boolean hasExternal = dataModelOperations.stream().anyMatch(operation -> operation.getType().get(operation.getType().size() - 1).equals("ExternalMethod"));
                    if (hasExternal) {
                        LrOperationUtil.compileExternalController(dataModelDto, backCtx);
                    }
                } else {
                    // Default database generation emits the full backend file set plus the JS API.
                    codeGenerateInfos.addAll(genCode(dataModelDto, baseFile));
                }

            }
            // Checked separately rather than as an else branch, but the type tests cannot make a
            // model both common and remote or database. A websocket model runs its visitors but
            // gets no files from this method.
            if (isCommonModel) {
                codeGenerateInfos.addAll(genCommonCode(dataModelDto, baseFile));
            }
        }

        return codeGenerateInfos;

    }

    /**
     * 获取所有生成信息
     */
    @Override
    public Map<String, DataModelDto> getAllTableInfoDto() throws IOException {
        // Unlike the generate paths, this passes no model map.
        return DataModelUtil.getTableInfo(null);
    }

    /**
     * 生成代码DTO
     *
     * @param dataModelDto 数据模型dto
     * @return List<CodeGenerateInfo> 返回代码列表
     */
    private List<CodeGenerateInfo> genCode(DataModelDto dataModelDto, BaseFile BaseFile) throws IOException, LcdpException {
        //创建返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        // Lowercased once here for the query VO paths; each gen* method derives the same path
        // itself.
        String modulePath = dataModelDto.getTablePath().toLowerCase();

        ///实体类信息
        codeGenerateInfos.add(genEntityCode(dataModelDto));

        //业务字典信息
        codeGenerateInfos.add(genDictCode(dataModelDto, BaseFile));

        //controller
        codeGenerateInfos.add(genControllerCode(dataModelDto));

        //service
        codeGenerateInfos.add(genServiceCode(dataModelDto));

        //serviceImpl
        codeGenerateInfos.add(genServiceImplCode(dataModelDto));

        //mapper
        codeGenerateInfos.add(genMapperCode(dataModelDto));

        //xml
        codeGenerateInfos.add(genXmlCode(dataModelDto));

        //前端js
        codeGenerateInfos.add(genApiCode(dataModelDto, BaseFile));

        // Query VOs were gathered on the DTO by the visitors; the entry key is not used, only the
        // DTO.
        Map<String, QueryVODto> queryVODtoMap = dataModelDto.getQueryVODtoMap();
        if (ToolUtil.isNotEmpty(queryVODtoMap)) {
            for (Map.Entry<String, QueryVODto> queryVODtoEntry : queryVODtoMap.entrySet()) {
                QueryVODto queryVODto = queryVODtoEntry.getValue();
                CodeGenerateInfo queryCodeGenerateInfo = genQueryVOCode(queryVODto, dataModelDto.getId(), modulePath);
                // A null query VO DTO produces no file rather than an empty one.
                if (null != queryCodeGenerateInfo) {
                    codeGenerateInfos.add(queryCodeGenerateInfo);
                }
            }
        }

        // Annotation and aspect files are produced only when the DTO lists annotation names and
        // has aspect info.
        Map<String, AspectGenerateInfo> aspectGenerateInfoMap = dataModelDto.getAspectGenerateInfoMap();
        if (ToolUtil.isNotEmpty(dataModelDto.getAnnotationNames()) && ToolUtil.isNotEmpty(aspectGenerateInfoMap)) {
            for(String annotationName:dataModelDto.getAnnotationNames()){
                // Each annotation name yields two files, the annotation and its aspect, added as
                // consecutive entries.
                codeGenerateInfos.add(genAnnotationCode(dataModelDto, annotationName));
                // When no aspect entry exists for the name, an empty AspectGenerateInfo is
                // rendered, so the aspect file is still produced.
                AspectGenerateInfo aspectGenerateInfo = Optional
                        .ofNullable(aspectGenerateInfoMap.get(aspectGenerateInfoMap.keySet().stream().filter(key -> key.equals(annotationName)).findFirst().orElse("")))
                        .orElseGet(AspectGenerateInfo::new);
                codeGenerateInfos.add(genAspectCode(dataModelDto, annotationName, aspectGenerateInfo));
            }
        }

        return codeGenerateInfos;
    }

    /**
     * The aspect class name is the annotation name followed by
     * NamingStrategy.capitalFirst("aspect"); with an annotation named "Log" and capitalFirst
     * raising the first letter, this gives "LogAspect" under aop/aspect.
     */
    private CodeGenerateInfo genAspectCode(DataModelDto dataModelDto, String annotationName, AspectGenerateInfo aspectGenerateInfo) throws LcdpException {
        //aspectName
        String aspectName = annotationName + NamingStrategy.capitalFirst("aspect");
        //文件路径
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        //写入绝对路径
        String writePath = modulePath + File.separator + "aop"
                + File.separator + "aspect" + File.separator + aspectName + ".java";
        //模板页面路径
        String filePath = "/template/backcode/code/aspect.ftl";
        //加入参数
        Map<String, Object> params = new HashMap<>(2);
        // The template reads the aspect name, the annotation name, the whole DTO as "table" and
        // the aspect info as "aspect".
        params.put("aspectName", aspectName);
        params.put("annotationName", annotationName);
        params.put("table", dataModelDto);
        params.put("aspect", aspectGenerateInfo);
        //渲染模板
        RenderCore renderCore = new RenderCore();
        // Unlike most gen* methods, this one builds its own RenderCore with a parameter map
        // instead of using BackRenderUtil.
        renderCore.registerTemplatePath(filePath);
        renderCore.registerParam(params);
        // 渲染结果
        RenderResult renderResult = renderCore.render();
        // A failed render leaves the content empty and the file is still returned, with no
        // exception.
        String newCode = "";
        //获取渲染结果
        if (renderResult.isStatus()) {
            newCode = renderResult.getRenderString();
        }
        //生成代码信息
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("aspect");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        // The file name carries no ".java" suffix, while the write path does.
        codeGenerateInfo.setFileName(aspectName);
        return codeGenerateInfo;
    }

    /**
     * Writes the annotation type to aop/annotation/<annotationName>.java under the lowercased
     * module path.
     */
    private CodeGenerateInfo genAnnotationCode(DataModelDto dataModelDto, String annotationName) throws LcdpException {
        //文件路径
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        //写入绝对路径
        String writePath = modulePath + File.separator + "aop"
                + File.separator + "annotation" + File.separator + annotationName + ".java";
        //模板页面路径
        String filePath = "/template/backcode/code/annotation.ftl";
        //加入参数
        Map<String, Object> params = new HashMap<>(2);
        // The template receives the annotation name and the DTO as "table".
        params.put("annotationName", annotationName);
        params.put("table", dataModelDto);
        //渲染模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath(filePath);
        renderCore.registerParam(params);
        // 渲染结果
        RenderResult renderResult = renderCore.render();
        // As in genAspectCode, a failed render gives an empty file instead of an error.
        String newCode = "";
        //获取渲染结果
        if (renderResult.isStatus()) {
            newCode = renderResult.getRenderString();
        }
        //生成代码信息
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("annotation");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        // The file name is the bare annotation name, without the suffix used in the write path.
        codeGenerateInfo.setFileName(annotationName);
        return codeGenerateInfo;
    }

    /**
     * 生成远程模型代码
     *
     * @param dataModelDto 数据模型dto
     * @param BaseFile     模型基准
     * @return List<CodeGenerateInfo> 返回代码列表
     */
    private List<CodeGenerateInfo> genWebApiCode(DataModelDto dataModelDto, BaseFile BaseFile) throws LcdpException {
        //创建返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        //前端js
        codeGenerateInfos.add(genApiCode(dataModelDto, BaseFile));
        // Remote models and strategy-versioned database models both get only this JS file.
        return codeGenerateInfos;
    }

    /**
     * 自定义远程数据模型生成
     *
     * @param dataModelDto 数据模型dto
     * @param baseFile     模型基准
     * @return List<CodeGenerateInfo> 返回代码列表
     */
    private List<CodeGenerateInfo> genCommonCode(DataModelDto dataModelDto, BaseFile baseFile) throws LcdpException {
        // Common models have no server-side files here, only the client API.
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        codeGenerateInfos.add(genApiCode(dataModelDto, baseFile));
        return codeGenerateInfos;
    }

    /**
     * 预览模式代码生成
     *
     * @param dataModelDto 数据模型dto
     * @param baseFile     模型基准
     * @return List<CodeGenerateInfo> 返回代码列表
     */
    private List<CodeGenerateInfo> genPreviewCode(DataModelDto dataModelDto, BaseFile baseFile) throws LcdpException {
        //创建返回容器
        List<CodeGenerateInfo> codeGenerateInfos = new ArrayList<>();
        //前端js
        codeGenerateInfos.add(genPreviewApiCode(dataModelDto, baseFile));
        // Preview mode writes to the same JS path as the normal API, using the preview template.
        return codeGenerateInfos;
    }

    /**
     * 生成配置代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genControllerCode(DataModelDto dataModelDto) throws LcdpException {

        // Writes to <module>/controller/<Entity>Controller.java; the reported file name comes from
        // getControllerName instead, so the two names match only if the controller name is the
        // entity name plus "Controller".
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "Controller".toLowerCase() + File.separator
                + dataModelDto.getEntityName() + "Controller" + ".java";
        // The qualified bean name is derived from the controller name and module path and must be
        // on the DTO before rendering, because the template reads it.
        String qualifyBeanName = DataModelUtil.getQualifyBeanName(dataModelDto.getControllerName(), modulePath);
        // When visitors already created controller info, only its bean name is overwritten,
        // keeping what they filled in.
        if (ToolUtil.isEmpty(dataModelDto.getControllerGenerateInfo())) {
            ControllerGenerateInfo controllerGenerateInfo = new ControllerGenerateInfo();
            controllerGenerateInfo.setQualifyBeanName(qualifyBeanName);
            dataModelDto.setControllerGenerateInfo(controllerGenerateInfo);
        } else {
            dataModelDto.getControllerGenerateInfo().setQualifyBeanName(qualifyBeanName);
        }
        String filePath = "/template/backcode/code/controller.ftl";
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("controller");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getControllerName() + ".java");
        return codeGenerateInfo;
    }


    /**
     * 生成Servicecode代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genServiceCode(DataModelDto dataModelDto) throws LcdpException, IOException {
        // Writes to <module>/service/<Entity>Service.java; the service template reads only the
        // DTO, so there is no generate info to prepare.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "Service".toLowerCase() + File.separator
                + dataModelDto.getEntityName() + "Service" + ".java";

        String filePath = "/template/backcode/code/service.ftl";
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        //创建返回信息
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("service");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getEntityName() + "Service" + ".java");

        return codeGenerateInfo;
    }

    /**
     * 生成ServiceImplcode代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genServiceImplCode(DataModelDto dataModelDto) throws LcdpException {
        // Writes to <module>/service/impl/<Entity>ServiceImpl.java.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "Service".toLowerCase() + File.separator + "impl"
                + File.separator + dataModelDto.getEntityName() + "ServiceImpl" + ".java";
        String filePath = "/template/backcode/code/service_impl.ftl";
        //获得qualifyBeanName
        String qualifyBeanName = speedCodeProperties.isOpenPlugin() ? "" : DataModelUtil.getQualifyBeanName(dataModelDto.getServiceImplName(), modulePath);
        // Creates the info if no visitor did, otherwise updates only its bean name so the
        // visitors' content is kept.
        if (ToolUtil.isEmpty(dataModelDto.getServiceImplGenerateInfo())) {
            ServiceImplGenerateInfo serviceImplGenerateInfo = new ServiceImplGenerateInfo();
            serviceImplGenerateInfo.setQualifyBeanName(qualifyBeanName);
            dataModelDto.setServiceImplGenerateInfo(serviceImplGenerateInfo);
        } else {
            dataModelDto.getServiceImplGenerateInfo().setQualifyBeanName(qualifyBeanName);
        }
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("serviceImpl");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getEntityName() + "ServiceImpl" + ".java");
        return codeGenerateInfo;
    }


    /**
     * 生成Mappercode代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genMapperCode(DataModelDto dataModelDto) throws LcdpException {

        // Writes the mapper interface to <module>/dao/<Entity>Mapper.java, next to the XML written
        // under dao/mapping.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "dao" + File.separator + dataModelDto.getEntityName() + "Mapper" + ".java";
        String filePath = "/template/backcode/code/mapper.ftl";
        String qualifyBeanName = DataModelUtil.getQualifyBeanName(dataModelDto.getMapperName(), modulePath);
        // Both branches make sure the Component and Mapper annotation imports are present; the set
        // removes duplicates when visitors already added them.
        if (ToolUtil.isEmpty(dataModelDto.getMapperGenerateInfo())) {
            MapperGenerateInfo mapperGenerateInfo = new MapperGenerateInfo();
            mapperGenerateInfo.setQualifyBeanName(qualifyBeanName);
            Set<String> imports = new HashSet<>();
            // 引入注入
            imports.add("org.springframework.stereotype.Component");
            //引入mapper注解
            imports.add("org.apache.ibatis.annotations.Mapper");
            mapperGenerateInfo.setImports(imports);
            dataModelDto.setMapperGenerateInfo(mapperGenerateInfo);
        } else {
            dataModelDto.getMapperGenerateInfo().setQualifyBeanName(qualifyBeanName);
            // When mapper info exists, its import set is expected to be non-null, because it is
            // added to in place.
            Set<String> imports = dataModelDto.getMapperGenerateInfo().getImports();
            // 引入注入
            imports.add("org.springframework.stereotype.Component");
            //引入mapper注解
            imports.add("org.apache.ibatis.annotations.Mapper");
            dataModelDto.getMapperGenerateInfo().setImports(imports);
        }
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("mapper");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getEntityName() + "Mapper" + ".java");
        return codeGenerateInfo;
    }


    /**
     * 生成xml代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genXmlCode(DataModelDto dataModelDto) throws LcdpException {
        // Writes to <module>/dao/mapping/<Entity>Mapper.xml, matching the mapper interface's base
        // name.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "dao" + File.separator + "mapping"
                + File.separator + dataModelDto.getEntityName() + "Mapper" + ".xml";

        String filePath = "/template/backcode/code/xml.ftl";
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("xml");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getEntityName() + "Mapper" + ".xml");
        return codeGenerateInfo;
    }


    /**
     * 生成实体类代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genEntityCode(DataModelDto dataModelDto) throws LcdpException {
        // Writes to <module>/model/<Entity>.java.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "model" + File.separator + dataModelDto.getEntityName() + ".java";
        String filePath = "/template/backcode/code/entity.ftl";

        // This also resets the qualified bean name after genMasterEntityIncrementCode set it to
        // the Increment class, because the master model is generated after its increment files.
        String qualifyBeanName = DataModelUtil.getQualifyBeanName(dataModelDto.getEntityName(), modulePath);
        // The Alias import is always guaranteed; other imports added by visitors stay in the set.
        if (ToolUtil.isEmpty(dataModelDto.getEntityGenerateInfo())) {
            EntityGenerateInfo entityGenerateInfo = new EntityGenerateInfo();
            entityGenerateInfo.setQualifyBeanName(qualifyBeanName);
            Set<String> imports = new HashSet<>();
            // 引入Alias
            imports.add("org.apache.ibatis.type.Alias");
            entityGenerateInfo.setImports(imports);
            dataModelDto.setEntityGenerateInfo(entityGenerateInfo);
        } else {
            dataModelDto.getEntityGenerateInfo().setQualifyBeanName(qualifyBeanName);
            Set<String> imports = dataModelDto.getEntityGenerateInfo().getImports();
            // 引入Alias
            imports.add("org.apache.ibatis.type.Alias");
            dataModelDto.getEntityGenerateInfo().setImports(imports);
        }

        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("entity");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getEntityName() + ".java");
        return codeGenerateInfo;
    }

    /**
     * Builds the master increment class "<Entity>Increment" in the master's model package, with
     * one property per collection source model.
     */
    private CodeGenerateInfo genMasterEntityIncrementCode(DataModelDto dataModelDto, DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap) throws LcdpException {
        String entityName = dataModelDto.getEntityName() + "Increment";
        Map<String, Object> renderMap = new HashMap<>();
        renderMap.put("entityName", entityName);

        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "model" + File.separator + entityName + ".java";
        String filePath = "/template/backcode/code/increment/msentity.ftl";

        // Overwrites the master DTO's entity info bean name with the Increment class;
        // genEntityCode restores it later in the same generate call.
        String qualifyBeanName = DataModelUtil.getQualifyBeanName(entityName, modulePath);
        if (ToolUtil.isEmpty(dataModelDto.getEntityGenerateInfo())) {
            EntityGenerateInfo entityGenerateInfo = new EntityGenerateInfo();
            entityGenerateInfo.setQualifyBeanName(qualifyBeanName);
            Set<String> imports = new HashSet<>();
            // 引入Alias
            imports.add("org.apache.ibatis.type.Alias");
            entityGenerateInfo.setImports(imports);
            dataModelDto.setEntityGenerateInfo(entityGenerateInfo);
        } else {
            dataModelDto.getEntityGenerateInfo().setQualifyBeanName(qualifyBeanName);
            Set<String> imports = dataModelDto.getEntityGenerateInfo().getImports();
            // 引入Alias
            imports.add("org.apache.ibatis.type.Alias");
            dataModelDto.getEntityGenerateInfo().setImports(imports);
        }

        // The template receives its own import list rather than the DTO's entity info imports, so
        // the Alias import is listed here as well.
        List<JSONObject> slaveList = new ArrayList<>();
        List<String> importList = new ArrayList<>();
        importList.add("org.apache.ibatis.type.Alias");
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // Every collection source is listed here; the generate loop builds slave increment classes
        // only for collection sources that exist in the map, so the two lists match when all
        // sources load.
        for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
            if ("collection".equals(sourceModelInfo.getRelationType())) {
                JSONObject slave = new JSONObject();
                // The slave DTO must exist in tableInfoMap; its comment and Entity package are
                // read without a check.
                DataModelDto slaveDto = tableInfoMap.get(sourceModelInfo.getModelId());
                char[] propertyNameChars = sourceModelInfo.getModelName().toCharArray();
                // Capitalised the same way as in generate, so the type name matches the slave
                // class there: master "Order" with model name "item" gives type
                // "OrderItemIncrement" and property "itemIncrement".
                propertyNameChars[0] = Character.toUpperCase(propertyNameChars[0]);
                String slaveEntityType = dataModelDto.getEntityName() + String.valueOf(propertyNameChars) + "Increment";
                String slaveEntityName = sourceModelInfo.getModelName() + "Increment";
                slave.put("entityType", slaveEntityType);
                slave.put("entityName", slaveEntityName);
                slave.put("comment", slaveDto.getComment());
                // The import uses the slave's Entity package, where genIncrementEntityCode writes
                // that class.
                importList.add(slaveDto.getPackageInfo().get("Entity") + "." + slaveEntityType);
                slaveList.add(slave);
            }
        }
        renderMap.put("masterEntity", dataModelDto.getEntityName());
        renderMap.put("slaveList", slaveList);
        renderMap.put("importList", importList);
        renderMap.put("table", dataModelDto);

        // Renders from an explicit map instead of the DTO; the DTO is also passed as "table" for
        // the template.
        String newCode = BackRenderUtil.renderTemplateWithMap(filePath, renderMap);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("entity");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(entityName + ".java");
        return codeGenerateInfo;
    }

    /**
     * Here dataModelDto is the slave DTO, so the file lands in the slave's model package and
     * module path while naming the master in its class name.
     */
    private CodeGenerateInfo genIncrementEntityCode(DataModelDto dataModelDto, String datasetName, DataModelDto masterDto, String incrementName) throws LcdpException {
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "model" + File.separator + incrementName + ".java";
        Map<String, Object> incrementMap = new HashMap<>();
        List<DataModelFieldDto> fieldDtoList = new ArrayList<>();
        // The incrementFields list is passed to the template empty.
        incrementMap.put("incrementFields", fieldDtoList);
        incrementMap.put("originalEntity", dataModelDto.getEntityName());
        incrementMap.put("entityName", incrementName);
        incrementMap.put("datasetName", datasetName);
        String modelPath = dataModelDto.getPackageInfo().get("Entity");
        incrementMap.put("modelPath", modelPath);

        List<String> importList = new ArrayList<>();
        importList.add("java.util.List");
        // Imports the dataset class from the slave's "qo" package, where genIncrementDatasetCode
        // writes it under the same name.
        importList.add(dataModelDto.getPackageInfo().get("qo") + "." + datasetName);
        importList.add("java.io.Serializable");
        // Also imports the slave's own entity, which the template refers to as originalEntity.
        importList.add(modelPath + "." + dataModelDto.getEntityName());
        incrementMap.put("importList", importList);
        incrementMap.put("comment", dataModelDto.getComment());

        String filePath = "/template/backcode/code/increment/sentity.ftl";

        String newCode = BackRenderUtil.renderTemplateWithMap(filePath, incrementMap);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("entity");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(incrementName + ".java");

        String entityPath = modelPath + "." + incrementName;
        // Registers the new class on the master DTO so the master entity template can import it;
        // this must happen before the master DTO renders.
        masterDto.addEntityImport(entityPath);

        return codeGenerateInfo;
    }

    /**
     * Builds the dataset class that holds the association key fields and query fields for one
     * collection source, identified by its show-model id.
     */
    private CodeGenerateInfo genIncrementDatasetCode(DataModelDto dataModelDto, String datasetName, DataModelDto masterDto, DataModelBase dataModelBase,
                                                     Map<String, DataModelBase> dataModelBaseMap, String showId) throws LcdpException {
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "qo" + File.separator + datasetName + ".java";
        Map<String, Object> incrementMap = new HashMap<>();
        List<JSONObject> associationFieldList = new ArrayList<>();

        String currentId = dataModelDto.getId();
        Set<String> importSet = new HashSet<>();
        // Only the source entry with the given show id is used; if none matches, the dataset
        // renders without association fields.
        for (SourceModelInfo info : dataModelBase.getSourceDataModelIds()) {
            if (info.getShowModelId().equals(showId)) {
                String mainShowModelId = dataModelBase.getPrimary();
                // The relationship is looked up on the primary model, resolved from its show id to
                // its real id and then through the model map.
                DataModelBase mainModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
                RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(info.getRelationTypeId());

                // A missing relationship stops generation with an LcdpException instead of
                // producing an empty dataset.
                if (ToolUtil.isEmpty(relationshipBase)) {
                    throw new LcdpException(LcdpExceptionEnum.ERROR, "关联关系不存在");
                }
                List<RelationshipFieldBase> relationshipFieldBases = relationshipBase.getRelations();
                // Adds association fields and their type imports into the two collections shared
                // with the template map below.
                dealAssociationField(relationshipFieldBases, currentId, relationshipBase, associationFieldList,
                        dataModelDto, importSet);
            }
        }
        incrementMap.put("importSet", importSet);
        incrementMap.put("associationFieldList", associationFieldList);
        incrementMap.put("datasetName", datasetName);
        String modelPath = dataModelDto.getPackageInfo().get("qo");
        incrementMap.put("modelPath", modelPath);
        incrementMap.put("comment", dataModelDto.getComment());
        // Query fields come from the master's relation child whose id equals this slave's id.
        List<JSONObject> queryFieldList = getQueryFieldList(dataModelBase, currentId);
        incrementMap.put("queryFieldList", queryFieldList);


        String filePath = "/template/backcode/code/increment/incrementDataset.ftl";

        String newCode = BackRenderUtil.renderTemplateWithMap(filePath, incrementMap);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        // Reported as a query entity, like query VO files, since both go to the qo package.
        codeGenerateInfo.setFileType("queryEntity");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(datasetName + ".java");

        String entityPath = modelPath + "." + datasetName;
        // Adds the dataset class to the master DTO's imports so the master can reference it.
        masterDto.addEntityImport(entityPath);
        return codeGenerateInfo;
    }

    /**
     * Walks a relationship's field tree depth-first and emits one association field per row node,
     * recursing into child nodes. Nothing is emitted unless the relationship's related model is
     * currentId.
     */
    private void dealAssociationField(List<RelationshipFieldBase> relationshipFieldBases, String currentId, RelationshipBase relationshipBase,
                                      List<JSONObject> associationList, DataModelDto dataModelDto, Set<String> importSet) {
        for (RelationshipFieldBase relationshipFieldBase : relationshipFieldBases) {
            // This check does not depend on the loop variable, so for a relationship to another
            // model every node is skipped.
            if (relationshipBase.getRelateModelId().equals(currentId)) {
                if (ConnectEnum._ROW.getType().equals(relationshipFieldBase.getType())) {
                    JSONObject associationField = new JSONObject();
                    String association = relationshipFieldBase.getDependField();
                    String masterField = relationshipFieldBase.getMainField();
                    // The name joins the camel-cased depend field with the capitalised camel-cased
                    // main field. For depend "order_id" and main "id", if underlineToCamel gives
                    // "orderId" and "id", the name is "orderIdId".
                    String associationName = NamingStrategy.underlineToCamel(association) + NamingStrategy.capitalFirst(NamingStrategy.underlineToCamel(masterField));
                    associationField.put("name", associationName);
                    // Type and comment come from the first DTO field named like the depend field;
                    // when no field matches, the entry carries only a name.
                    for (DataModelFieldDto field : dataModelDto.getFields()) {
                        if (field.getName().equals(association)) {
                            String fieldType = field.getColumnType().getType();
                            String importPackage = field.getColumnType().getImportT();
                            associationField.put("type", fieldType);
                            associationField.put("comment", field.getComment());
                            if (ToolUtil.isNotEmpty(importPackage)) {
                                // Imports are collected in a set, so types shared by several
                                // fields are imported once.
                                importSet.add(importPackage);
                            }
                            break;
                        }
                    }
                    associationList.add(associationField);
                } else if (ConnectEnum._CHILD.getType().equals(relationshipFieldBase.getType())) {
                    // Child nodes are processed with the same relationship and shared collections,
                    // so their rows are appended in tree order.
                    dealAssociationField(relationshipFieldBase.getChildren(), currentId, relationshipBase,
                            associationList, dataModelDto, importSet);
                }
            }
        }
    }

    /**
     * Finds the query dataset behind the slave's first query condition that the master also lists,
     * and turns its fields into name and type pairs. Each step that finds nothing leads to an
     * empty list.
     */
    private List<JSONObject> getQueryFieldList(DataModelBase dataModelBase, String currentId) {
        List<JSONObject> queryFieldList = new ArrayList<>();
        QueryConditionBase conditionBase = null;
        QueryVODto queryVODto = null;
        List<String> queryConditions = dataModelBase.getQueryConditionList();
        // Stays null when the master has no query conditions; the check below keeps it from being
        // read then.
        Set<String> queryConditionSet = null;
        if (ToolUtil.isNotEmpty(queryConditions)) {
            queryConditionSet = new HashSet<>(queryConditions);
        }
        if (ToolUtil.isNotEmpty(dataModelBase.getRelationChildModels())) {
            for (DataModelBase child : dataModelBase.getRelationChildModels()) {
                // Only the first child with the current id is examined; the loop breaks after it
                // whether or not a condition matched.
                if(currentId.equals(child.getId())){
                    if(ToolUtil.isNotEmpty(queryConditions)){
                        for (QueryConditionBase condition : child.getQueryConditions()) {
                            // The first child condition whose name is in the master's list wins;
                            // later matches are ignored.
                            if(queryConditionSet.contains(condition.getName())){
                                conditionBase = child.getQuConBaseByName(condition.getName());
                                break;
                            }
                        }
                        if(ToolUtil.isNotEmpty(conditionBase)) {
                            DataSet querySet = null;
                            for (DataSet dataSet : child.getDataSets()) {
                                // The condition's source dataset is found by id among the child's
                                // data sets.
                                if (dataSet.getId().equals(conditionBase.getFromDataSet())) {
                                    querySet = dataSet;
                                    break;
                                }
                            }
                            if(null!=querySet){
                                // The VO is built from the child's dataset but with the master
                                // model as context.
                                queryVODto = DataModelUtil.getQueryVODto(querySet, dataModelBase);
                            }
                        }
                    }
                    break;
                }
            }
        }

        if (ToolUtil.isNotEmpty(queryVODto)) {
            for (QueryVOFieldDto queryFieldDto : queryVODto.getQueryVOFieldDtos()) {
                JSONObject queryField = new JSONObject();
                queryField.put("name", queryFieldDto.getPropertyName());
                // Each query field's type is the simple type name of its database column type.
                queryField.put("type", queryFieldDto.getDbColumnType().getType());
                queryFieldList.add(queryField);
            }
        }
        return queryFieldList;
    }

    /**
     * 生成业务字典代码
     *
     * @param dataModelDto 数据模型dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genDictCode(DataModelDto dataModelDto, BaseFile BaseFile) throws LcdpException {
        // Writes to <module>/dict/<DictName>.java; all DTO fields are exhibited by default before
        // page analysis.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + "dict" + File.separator + dataModelDto.getDictName() + ".java";
        String filePath = "/template/backcode/code/dict.ftl";
        dataModelDto.setExhibitFields(dataModelDto.getFields());
        List<Map<String, String>> slaveDictInfo = new ArrayList<>();
        for (DataModelFieldDto dataModelFieldDto : dataModelDto.getFields()) {
            // Array fields point to slave models, and the slave's dict class is derived from the
            // field's entity import. For example, "a.b.model.Item" becomes "a.b.dict.Item", class
            // name "Item" (6 is the length of ".dict."), and import "a.b.dict.ItemDict".
            if ("array".equals(dataModelFieldDto.getType())) {
                String importDictPath = dataModelFieldDto.getColumnType().getImportT().replace(".model.", ".dict.");
                String className = importDictPath.substring(importDictPath.indexOf(".dict.") + 6);
                importDictPath = importDictPath + "Dict";
                String slaveTableName = dataModelFieldDto.getPropertyName();
                String slaveTableComment = dataModelFieldDto.getComment();
                Map<String, String> map = new HashMap<>();
                map.put("importDictPath", importDictPath);
                map.put("slaveTableName", slaveTableName);
                map.put("slaveTableComment", slaveTableComment);
                map.put("className", className);
                slaveDictInfo.add(map);
            }
        }
        // Slave dict info is set on every call; the dict fields below are set only when the page
        // has a form bound to this model.
        dataModelDto.setSlaveDictInfo(slaveDictInfo);
        // Without a page, the dict file renders from the fields alone.
        if (ToolUtil.isNotEmpty(BaseFile)) {
            //          如果表单有绑定模型信息
            JSONObject jsonData = JSON.parseObject(BaseFile.getData());
            // The page data must have slots.default as a component array; getForm searches this
            // tree for this model's form.
            JSONObject slots = jsonData.getJSONObject("slots");
            JSONArray slotList = (JSONArray) slots.get("default");
            // Filled by getForm with every entry of the matching form component; it stays empty if
            // no form is bound to this model.
            Map<String, Object> formJson = new HashMap<>();
            getForm(dataModelDto, slotList, formJson);
            String dataModelId = "";
            List<DataModelFieldDto> exhibitFields = new ArrayList<>();
            //            字典字段生成
            List<Map<String, String>> dictFields = new ArrayList<>();
            // Reads the bound model id only when formJson holds a form of the expected component
            // type with a datamodel binding; otherwise the id stays empty and no dict fields are
            // collected.
            if (ToolUtil.isNotEmpty(formJson.get("datas")) &&
                    ToolUtil.isNotEmpty(((JSONObject) formJson.get("datas")).getJSONObject("datamodel")) &&
                    ToolUtil.isNotEmpty(((JSONObject) formJson.get("datas")).getJSONObject("datamodel").get("dataModelId")) &&
                    "com.garnedor.elementui.JXDElForm".equals(formJson.get("name"))) {
                dataModelId = ((JSONObject) formJson.get("datas")).getJSONObject("datamodel").get("dataModelId").toString();
            }
            // Dictionary fields are gathered only for the form bound to this DTO, and getFile
            // needs formJson to hold that form's instanceKey and props.
            if (dataModelId.equals(dataModelDto.getId())) {
                // exhibitFields is a fresh local list, so the DTO's exhibit fields keep the full
                // field list set above.
                getFile(dataModelDto, slotList, formJson, exhibitFields, dictFields, dataModelId);
                // Replaces any dict fields already on the DTO with those found on this page.
                dataModelDto.setDictFields(dictFields);
            }
        }

        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("dict");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getDictName() + ".java");
        return codeGenerateInfo;
    }

    /**
     * 获取表单及属性
     *
     * @param dataModelDto
     * @param slotList
     * @param formJson
     */
    private void getForm(DataModelDto dataModelDto, JSONArray slotList, Map<String, Object> formJson) {
        // Depth-first search over the component tree. A form component bound to a model is a leaf:
        // if bound to this DTO its entries are copied into formJson, otherwise its children are
        // not searched. Any other component is searched through each of its named slots.
        for (Object slot : slotList) {
            Map<String, Object> component = (Map<String, Object>) slot;
            if (ToolUtil.isNotEmpty(component.get("datas")) &&
                    ToolUtil.isNotEmpty(((JSONObject) component.get("datas")).getJSONObject("datamodel")) &&
                    ToolUtil.isNotEmpty(((JSONObject) component.get("datas")).getJSONObject("datamodel").get("dataModelId")) &&
                    "com.garnedor.elementui.JXDElForm".equals(component.get("name"))) {
                String dataModelId = ((JSONObject) component.get("datas")).getJSONObject("datamodel").get("dataModelId").toString();
                if (dataModelDto.getId().equals(dataModelId)) {
                    // putAll means a later matching form overwrites keys copied from an earlier
                    // one, so with several forms bound to the model the last one found wins.
                    formJson.putAll(component);
                }
            } else {
                if (ToolUtil.isNotEmpty(component.get("slots"))) {
                    JSONObject componentDefault = (JSONObject) component.get("slots");
                    for (String key : componentDefault.keySet()) {
                        // Every value under a component's slots must be a component array.
                        JSONArray componentSlots = (JSONArray) componentDefault.get(key);
                        getForm(dataModelDto, componentSlots, formJson);
                    }
                }
            }
        }
    }

    /**
     * 获取字典属性
     *
     * @param dataModelDto
     * @param slotList
     * @param formJson
     * @param exhibitFields
     * @param dictFields
     */
    private void getFile(DataModelDto dataModelDto, JSONArray slotList, Map<String, Object> formJson, List<DataModelFieldDto> exhibitFields, List<Map<String, String>> dictFields, String dataModelId) {
        // Walks the same component tree as getForm and matches leaf components to columns of the
        // found form. Leaves bound to a CommonModel add both a dict entry and an exhibit field,
        // leaves without data add only an exhibit field, and containers are searched through every
        // slot.
        for (Object slot : slotList) {
            Map<String, Object> component = (Map<String, Object>) slot;
            if (ToolUtil.isEmpty(component.get("slots"))) {
                if (ToolUtil.isNotEmpty(component.get("datas"))) {
                    //字典
                    JSONObject compentDatas = (JSONObject) component.get("datas");
                    if (ToolUtil.isNotEmpty(compentDatas.get("datamodel"))) {
                        JSONObject compentDatasDatamodel = compentDatas.getJSONObject("datamodel");
                        // Leaves bound to other data model types add nothing.
                        if ("CommonModel".equals(compentDatasDatamodel.get("type"))) {
                            if (ToolUtil.isNotEmpty(component.get("props"))) {
                                JSONObject componentProps = (JSONObject) component.get("props");
                                // notHidden is true when the component is shown.
                                // Missing flags count as shown, and a component is used only when
                                // neither props.hidden nor isHide is true.
                                boolean notHidden = true;
                                if (ToolUtil.isNotEmpty(componentProps.get("hidden"))) {
                                    notHidden = !componentProps.getBoolean("hidden");
                                }
                                boolean notIsHide = true;
                                if (ToolUtil.isNotEmpty(component.get("isHide"))) {
                                    // isHide must hold a Boolean when present, because it is cast
                                    // directly.
                                    notIsHide = !(boolean) component.get("isHide");
                                }
                                if (notHidden && notIsHide) {
                                    // Each reference names the form it points to by instanceKey;
                                    // only references to the found form are followed.
                                    if (ToolUtil.isNotEmpty(componentProps.get("reference"))) {
                                        JSONArray componentReferences = (JSONArray) componentProps.get("reference");
                                        for (Object componentReference : componentReferences) {
                                            Map<String, Object> reference = (Map<String, Object>) componentReference;
                                            // Every reference entry must carry a componentQuote
                                            // object; it is read without a check.
                                            JSONObject componentQuote = (JSONObject) reference.get("componentQuote");
                                            if (ToolUtil.isNotEmpty(componentQuote.get("instanceKey"))) {
                                                // formJson must have an instanceKey, which holds
                                                // when getForm found a form.
                                                if (componentQuote.get("instanceKey").toString().equals(formJson.get("instanceKey").toString())) {
                                                    if (ToolUtil.isNotEmpty(componentQuote.get("instanceData"))) {
                                                        JSONArray instanceData = componentQuote.getJSONArray("instanceData");
                                                        JSONObject formProps = (JSONObject) formJson.get("props");
                                                        // The found form's props must have component_cols,
                                                        // the columns that references point at.
                                                        JSONArray fromComponentCols = formProps.getJSONArray("component_cols");
                                                        for (int i = 0; i < fromComponentCols.size(); i++) {
                                                            JSONObject fromComponentCol = fromComponentCols.getJSONObject(i);
                                                            // The last entry of instanceData is the referenced
                                                            // column id; earlier entries are ignored.
                                                            if (ToolUtil.isNotEmpty(fromComponentCol.get("id")) &&
                                                                    ToolUtil.isNotEmpty(instanceData) &&
                                                                    ToolUtil.isNotEmpty(instanceData.get(instanceData.size() - 1)) &&
                                                                    fromComponentCol.get("id").toString().equals(instanceData.get(instanceData.size() - 1).toString())) {
                                                                if (ToolUtil.isNotEmpty(dataModelDto.getFields().size())) {
                                                                    for (int j = 0; j < dataModelDto.getFields().size(); j++) {
                                                                        DataModelFieldDto dataModelFieldDto = dataModelDto.getFields().get(j);
                                                                        // Each DTO field whose property name equals the
                                                                        // column's field gets a dict entry with the
                                                                        // binding's dictType as its comment, plus an exhibit
                                                                        // entry.
                                                                        if (ToolUtil.isNotEmpty(fromComponentCol.get("field")) &&
                                                                                fromComponentCol.get("field").toString().equals(dataModelFieldDto.getPropertyName())) {
                                                                            Map<String, String> dictField = new HashMap<>();
                                                                            dictField.put("propertyName", dataModelDto.getFields().get(j).getPropertyName());
                                                                            dictField.put("comment", compentDatasDatamodel.getString("dictType"));
                                                                            dictFields.add(dictField);
                                                                            exhibitFields.add(dataModelDto.getFields().get(j));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //表格
                    if (ToolUtil.isNotEmpty(component.get("props"))) {
                        // Leaves without data follow the same visibility and reference matching as
                        // the dictionary case but add only exhibit fields.
                        JSONObject componentProps = (JSONObject) component.get("props");
                        boolean notHidden = true;
                        if (ToolUtil.isNotEmpty(componentProps.get("hidden"))) {
                            notHidden = !componentProps.getBoolean("hidden");
                        }
                        boolean notIsHide = true;
                        if (ToolUtil.isNotEmpty(component.get("isHide"))) {
                            notIsHide = !(boolean) component.get("isHide");
                        }
                        if (notHidden && notIsHide) {
                            if (ToolUtil.isNotEmpty(componentProps.get("reference"))) {
                                JSONArray componentReferences = (JSONArray) componentProps.get("reference");
                                for (Object componentReference : componentReferences) {
                                    Map<String, Object> reference = (Map<String, Object>) componentReference;
                                    JSONObject componentQuote = (JSONObject) reference.get("componentQuote");
                                    if (ToolUtil.isNotEmpty(componentQuote.get("instanceKey"))) {
                                        if (componentQuote.get("instanceKey").toString().equals(formJson.get("instanceKey").toString())) {
                                            if (ToolUtil.isNotEmpty(componentQuote.get("instanceData"))) {
                                                JSONArray instanceData = componentQuote.getJSONArray("instanceData");
                                                JSONObject formProps = (JSONObject) formJson.get("props");
                                                JSONArray fromComponentCols = formProps.getJSONArray("component_cols");
                                                for (int i = 0; i < fromComponentCols.size(); i++) {
                                                    JSONObject fromComponentCol = fromComponentCols.getJSONObject(i);
                                                    if (ToolUtil.isNotEmpty(fromComponentCol.get("id")) &&
                                                            ToolUtil.isNotEmpty(instanceData) &&
                                                            ToolUtil.isNotEmpty(instanceData.get(instanceData.size() - 1)) &&
                                                            fromComponentCol.get("id").toString().equals(instanceData.get(instanceData.size() - 1).toString())) {
                                                        if (ToolUtil.isNotEmpty(dataModelDto.getFields().size())) {
                                                            for (int j = 0; j < dataModelDto.getFields().size(); j++) {
                                                                DataModelFieldDto dataModelFieldDto = dataModelDto.getFields().get(j);
                                                                if (ToolUtil.isNotEmpty(fromComponentCol.get("field")) &&
                                                                        fromComponentCol.get("field").toString().equals(dataModelFieldDto.getPropertyName())) {
                                                                    exhibitFields.add(dataModelDto.getFields().get(j));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Containers are searched through every slot key, and each value must be a
                // component array.
                JSONObject componentDefault = (JSONObject) component.get("slots");
                for (String key : componentDefault.keySet()) {
                    JSONArray componentSlots = (JSONArray) componentDefault.get(key);
                    getFile(dataModelDto, componentSlots, formJson, exhibitFields, dictFields, dataModelId);
                }
            }
        }
    }


    /**
     * 生成QueryVo
     *
     * @param queryVODto queryVo
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genQueryVOCode(QueryVODto queryVODto, String id, String modulePath) throws LcdpException {
        // A null VO DTO gives a null result, which genCode skips instead of adding an entry.
        if (ToolUtil.isNotEmpty(queryVODto)) {
            Map<String, Object> params = new HashMap<>();
            params.put("queryVODto", queryVODto);
            // Writes to <module>/qo/<EntityName>.java, the package the increment dataset classes
            // also use.
            String writePath = modulePath + File.separator + "qo" + File.separator + queryVODto.getEntityName() + ".java";
            String filePath = "/template/backcode/code/queryVo.ftl";
            // Uses RenderUtil with a map holding only queryVODto, not the DTO-based
            // BackRenderUtil.
            String newCode = RenderUtil.renderTemplate(filePath, params);
            CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
            codeGenerateInfo.setFileWriteRelativePath(writePath);
            codeGenerateInfo.setFileContent(newCode);
            codeGenerateInfo.setFileType("queryEntity");
            // The reported file name has no ".java" suffix, unlike the write path.
            codeGenerateInfo.setFileName(queryVODto.getEntityName());
            codeGenerateInfo.setFileId(id);
            return codeGenerateInfo;
        } else {
            return null;
        }
    }

    /**
     * Same shape as genQueryVOCode but renders the dataset template, so for one entity name both
     * write the same qo path.
     */
    private CodeGenerateInfo genDataSet(QueryVODto queryVODto, String id, String modulePath) throws LcdpException {
        if (ToolUtil.isNotEmpty(queryVODto)) {
            Map<String, Object> params = new HashMap<>();
            params.put("queryVODto", queryVODto);
            String writePath = modulePath + File.separator + "qo" + File.separator + queryVODto.getEntityName() + ".java";
            String filePath = "/template/backcode/code/dataSet.ftl";
            String newCode = RenderUtil.renderTemplate(filePath, params);
            CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
            codeGenerateInfo.setFileWriteRelativePath(writePath);
            codeGenerateInfo.setFileContent(newCode);
            codeGenerateInfo.setFileType("queryEntity");
            codeGenerateInfo.setFileName(queryVODto.getEntityName());
            codeGenerateInfo.setFileId(id);
            return codeGenerateInfo;
        } else {
            return null;
        }
    }

    /**
     * 生成前端Api
     *
     * @param dataModelDto 数据模型Dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genApiCode(DataModelDto dataModelDto, BaseFile BaseFile) throws LcdpException {
        // Writes <module>/<lowercased model name>.js, a different name basis from the entity-named
        // Java files.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + dataModelDto.getName().toLowerCase() + ".js";

        //渲染代码
        String filePath = "";
        // Pages of type MobilePage get the mobile API template; any other page, or no page, gets
        // the standard one.
        if (ToolUtil.isNotEmpty(BaseFile) && ToolUtil.isNotEmpty(BaseFile.getType()) && BaseFile.getType().equals("MobilePage")) {
            filePath = "/template/backcode/api/mobile-api-file.ftl";
        } else {
            filePath = "/template/backcode/api/api-file.ftl";
        }
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("js");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getName().toLowerCase() + ".js");
        // The page type is recorded on the result only when a page with a type is given.
        if (ToolUtil.isNotEmpty(BaseFile) && ToolUtil.isNotEmpty(BaseFile.getType())) {
            codeGenerateInfo.setPageType(BaseFile.getType());
        }
        return codeGenerateInfo;
    }

    /**
     * 生成预览模式前端Api
     *
     * @param dataModelDto 数据模型Dto
     * @return CodeGenerateInfo 返回生成的代码信息
     */
    private CodeGenerateInfo genPreviewApiCode(DataModelDto dataModelDto, BaseFile BaseFile) throws LcdpException {
        // Writes the same path and file name as genApiCode, so preview output takes the place of
        // the normal API file.
        String modulePath = dataModelDto.getTablePath().toLowerCase();
        String writePath = modulePath + File.separator + dataModelDto.getName().toLowerCase() + ".js";
        // The only difference from genApiCode is this template, and it has no mobile variant.
        String filePath = "/template/preview/api/api-file.ftl";
        String newCode = BackRenderUtil.renderTemplate(filePath, dataModelDto);
        CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
        codeGenerateInfo.setFileWriteRelativePath(writePath);
        codeGenerateInfo.setFileContent(newCode);
        codeGenerateInfo.setFileType("js");
        codeGenerateInfo.setFileId(dataModelDto.getId());
        codeGenerateInfo.setFileName(dataModelDto.getName().toLowerCase() + ".js");
        if (ToolUtil.isNotEmpty(BaseFile) && ToolUtil.isNotEmpty(BaseFile.getType())) {
            codeGenerateInfo.setPageType(BaseFile.getType());
        }
        return codeGenerateInfo;
    }

    /**
     * Collects the source model ids named in every operation's cascadeConfig, removes repeats
     * while keeping first-seen order, and loads those models into dataModelBaseMap. The ids are
     * returned even when a model failed to load; callers skip ids missing from the map.
     */
    private List<String> getCascadeModel(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap) throws LcdpException, IOException {
        List<String> cascadeModelIds = new ArrayList<>();
        List<DataModelOperation> dataModelOperations = dataModelBase.getOperations();
        if (ToolUtil.isNotEmpty(dataModelOperations)) {
            for (DataModelOperation operation : dataModelOperations) {
                if (ToolUtil.isNotEmpty(operation.getParams())) {
                    // A present cascadeConfig parameter must be a JSON array, because it is cast
                    // directly.
                    JSONArray configJsonArray = (JSONArray) operation.getParams().get("cascadeConfig");
                    if (ToolUtil.isNotEmpty(configJsonArray)) {
                        // Round-trips through JSON text to turn the raw array into typed
                        // CascadeConfig objects.
                        List<CascadeConfig> cascadeConfigs = JSON.parseArray(configJsonArray.toJSONString(), CascadeConfig.class);
                        if (ToolUtil.isNotEmpty(cascadeConfigs)) {
                            for (CascadeConfig config : cascadeConfigs) {
                                if (ToolUtil.isNotEmpty(config.getFromModelId())) {
                                    cascadeModelIds.add(config.getFromModelId());

                                }
                            }
                        }
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(cascadeModelIds)) {
            // distinct keeps the first occurrence, so cascade models are generated in the order
            // they first appear across operations.
            cascadeModelIds = cascadeModelIds.stream().distinct().collect(Collectors.toList());
            List<SourceModelInfo> sourceModelInfos = new ArrayList<>();
            for (String modelId : cascadeModelIds) {
                SourceModelInfo sourceModelInfo = new SourceModelInfo();
                sourceModelInfo.setModelId(modelId);
                sourceModelInfos.add(sourceModelInfo);
            }
            // Only model ids are set on these SourceModelInfo entries; that is all the loader is
            // given.
            Map<String, DataModelBase> baseMap = DataModelUtil.getDataModelBaseMap(sourceModelInfos);
            if (ToolUtil.isNotEmpty(baseMap)) {
                // putAll replaces entries with the same id, including the main model if a cascade
                // config names it.
                dataModelBaseMap.putAll(baseMap);
            }
        }
        return cascadeModelIds;

    }

    /**
     * Runs the default visitor for one operation of a model and returns the XML fragments it
     * produced, without writing files or running modelGenPrepare.
     */
    @Override
    public List<String> getXmlCode(String dataModelId, String operationId) throws IOException, LcdpException {
        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
        assert dataModelBase != null;
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        Map<String, DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(sourceModelInfos);
        dataModelBaseMap.put(dataModelId, dataModelBase);
        Map<String, DataModelDto> tableInfoMap = DataModelUtil.getTableInfo(dataModelBaseMap);
        DataModelDto dataModelDto = tableInfoMap.get(dataModelBase.getId());
        BackCtx backCtx = new BackCtx();
        backCtx.setAppInfo(AppContextUtil.getAppInfo());
        backCtx.setDataModelBaseMap(dataModelBaseMap);
        backCtx.setTableInfoMap(tableInfoMap);
        Map<String, DataModelDto> useMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            useMap.put(dataModelDto.getId(), dataModelDto);
            backCtx.setUseTableInfoMap(useMap);
            List<DataModelOperation> dataModelOperations = dataModelBase.getOperations();
            for (DataModelOperation dataModelOperation : dataModelOperations) {
                // Only the first operation with the given id is visited; with no match, no visitor
                // runs.
                if (dataModelOperation.getId().equals(operationId)) {
                    String backCodeAnalysisBeanName = "noOperationType";
                    if (ToolUtil.isNotEmpty(dataModelOperation.getType())) {
                        // The visitor comes from the last operation type with ".default"; an
                        // operation without types uses "noOperationType".
                        backCodeAnalysisBeanName = dataModelOperation.getType().get(dataModelOperation.getType().size() - 1) + ".default";
                    }
                    BackVisitor visitor = VisitorBeanUtil.getVisitorBean(backCodeAnalysisBeanName);
                    dataModelDto.accept(visitor, backCtx, dataModelOperation);
                    break;
                }
            }
        }
        // Returns whatever XML codes the DTO holds after the visitor, so the DTO must have been
        // found and carry XML info.
        return dataModelDto.getXmlGenerateInfo().getCodes();
    }

    /**
     * Maps the numeric strategy onto a VersionStrategy: 0 is EXACT, 1 MAJOR, 2 MINOR, and any
     * other value, such as 3 or -1, PATCH. Callers pass it only after checking strategy is not
     * null, since the switch unboxes it.
     */
    private static VersionStrategy getVersionStrategy(Integer strategy) {
        switch (strategy) {
            case 0:
                return VersionStrategy.EXACT;
            case 1:
                return VersionStrategy.MAJOR;
            case 2:
                return VersionStrategy.MINOR;
            default:
                return VersionStrategy.PATCH;
        }
    }
}

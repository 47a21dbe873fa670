/*
 * Builds export packages for one low-code app and streams them to an HTTP response, and also lists
 * what can be exported: compiled classes, vue pages, api scripts, table-backed data models and
 * workflows. Both export methods follow the same path. They pick a timestamped staging directory
 * under the workspace and dump the app's project store into it. They copy or generate the chosen
 * resources into sub-folders and write table structures and workflow assignee data as serialized
 * files. zipAndDownload then tars the app folder, adds a signed meta file, zips the whole staging
 * directory, sends it and deletes the temporary files. Other methods push the app's data models
 * through LRPushUtil and rewrite the data source type inside .dbd files so it matches the tenant's
 * default data source.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.engine.bpm.util.GetSystemVariablesUtil;
import com.garnedor.engine.compile.util.classloader.ClassLoaderUtil;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.TableStructure;
import com.garnedor.engine.metadata.util.DateUtils;
import com.garnedor.engine.oracle.service.IOracleLrMetadataManageTableService;
import com.garnedor.hussar.bpm.model.model.SysActAssignee;
import com.garnedor.hussar.bpm.model.model.SysActFormAuth;
import com.garnedor.hussar.bpm.model.service.SysBpmService;
import com.garnedor.hussar.config.datasource.DataSourceUtil;
import com.garnedor.hussar.core.util.SerializeUtils;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.publish.model.ExportParamVO;
import com.garnedor.speedcode.codegenerator.core.publish.service.ExportService;
import com.garnedor.speedcode.codegenerator.core.publish.util.TarUtil;
import com.garnedor.speedcode.common.config.StorageContext;
import com.garnedor.speedcode.common.constant.ExportResourceConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.file.StorageDumpLoadService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;
import com.garnedor.speedcode.datasource.config.rules.DbType;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.file.fileoperate.service.FileTreeService;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;
import com.garnedor.speedcode.file.fileoperate.util.ZipUtil;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.back.service.BackCodeService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.util.LRPushUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 资源导出 服务实现类
 * </p>
 *
 */
@Service
public class ExportServiceImpl implements ExportService {

    /**
     * 资源路径配置
     */
    private final SpeedCodeProperties speedCodeProperties;

    /**
     * 文件树
     */
    private final FileTreeService fileTreeService;

    /**
     * 文件映射接口
     */
    private final FileMappingService fileMappingService;

    /**
     * 文件路径接口
     */
    private final ResourcePathService resourcePathService;

    /**
     * JAVA代码生成接口
     */
    private final BackCodeService backCodeService;

    /**
     * WORKFLOW
     */
    private final WorkflowService workflowService;

    /**
     * SYS_BPM管理服务
     */
    private final SysBpmService sysBpmService;

    /**
     * 文件服务
     */
    private final StorageService storageService;

    /**
     * 隔离
     */
    private final StorageContext storageContext;

    /**
     * STORE存储
     */
    private final StorageDumpLoadService storageDumpLoadService;

    /**
     * 数据表-数据模型逆向生成接口
     */
    private final IOracleLrMetadataManageTableService oracleLrMetadataManageTableService;

    /**
     * Used only by replaceDataSourceType, to look up the tenant's default data source by tenant
     * code.
     */
    private final IDataSource iDataSource;


    /**
     * 发布时项目编译路径
     */
    private static String compilePath;

    static {
        // Resolved once when the class loads and shared by every instance and request; on
        // EngineException the trace is printed, the class still loads and the field keeps its
        // default null.
        try {
            compilePath = ClassLoaderUtil.getCompilePath();
        } catch (EngineException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param speedCodeProperties1              speedCodeProperties1
     * @param fileTreeService1                  fileTreeService1
     * @param fileMappingService1               fileMappingService1
     * @param resourcePathService1              resourcePathService1
     * @param backCodeService1                  backCodeService1
     * @param workflowService1                  workflowService1
     * @param sysBpmService1                    sysBpmService1
     * @param storageService1                   storageService1
     * @param storageContext1                   storageContext1
     * @param storageDumpLoadService1           storageDumpLoadService1
     * @param oracleLrMetadataManageTableService oracleLrMetadataManageTableService
     * @param iDataSource                       iDataSource
     */
    @Autowired
    public ExportServiceImpl(SpeedCodeProperties speedCodeProperties1, FileTreeService fileTreeService1, FileMappingService fileMappingService1, ResourcePathService resourcePathService1, BackCodeService backCodeService1, WorkflowService workflowService1, SysBpmService sysBpmService1, StorageService storageService1, StorageContext storageContext1, StorageDumpLoadService storageDumpLoadService1, IOracleLrMetadataManageTableService oracleLrMetadataManageTableService, IDataSource iDataSource) {
        this.speedCodeProperties = speedCodeProperties1;
        this.fileTreeService = fileTreeService1;
        this.fileMappingService = fileMappingService1;
        this.resourcePathService = resourcePathService1;
        this.backCodeService = backCodeService1;
        this.workflowService = workflowService1;
        this.sysBpmService = sysBpmService1;
        this.storageService = storageService1;
        this.storageContext = storageContext1;
        this.storageDumpLoadService = storageDumpLoadService1;
        this.oracleLrMetadataManageTableService = oracleLrMetadataManageTableService;
        this.iDataSource = iDataSource;
    }


    /**
     * @param appId           appId
     * @return resourceTree
     */
    @Override
    public Map<String, List<JSONObject>> resourceTree(String appId) throws IOException, LcdpException {
        // Holds five lists under the keys java, vue, api, workflow and tableInfo; each node
        // carries id, parent, name and type so the front end can build a tree from it.
        Map<String, List<JSONObject>> treeMap = new HashMap<>(16);
        String javaPackage = speedCodeProperties.getJavaPath();

        AppContextUtil.getAppInfoById(appId);
        // The vue prefix and vueFilePath below are built from the same three parts; the prefix is
        // what iterateFiles strips to form node ids.
        String vuePathPrefix = FileUtil.posixPath(speedCodeProperties.getFrontProjectPath(),
                speedCodeProperties.getVueCodePath(),
                AppContextUtil.getAppCodePrefixByAppId(appId));
        String apiPathPrefix = FileUtil.posixPath(speedCodeProperties.getFrontApiAbPath(),
                AppContextUtil.getAppCodePrefixByAppId(appId));
        // The java tree is read from the compile output (compilePath + java package + the app's
        // back-code prefix), so its entries are compiled .class files, not sources.
        String classFilePath = FileUtil.posixPath(compilePath,
                javaPackage,
                AppContextUtil.getAppBackCodePrefixByAppId(appId));
        // listFiles returns null when the directory does not exist; iterateFiles wraps the array
        // in Optional, so a missing folder gives an empty list instead of an error.
        File[] classFiles = new File(classFilePath).listFiles();
        List<JSONObject> classFileObjects = new ArrayList<>();

        iterateFiles(classFileObjects, classFiles, classFilePath);

        String vueFilePath = FileUtil.posixPath(speedCodeProperties.getFrontProjectPath(),
                speedCodeProperties.getVueCodePath(),
                AppContextUtil.getAppCodePrefixByAppId(appId));
        List<JSONObject> vueFileObjects = new ArrayList<>();
        File[] vueFiles = new File(vueFilePath).listFiles();

        iterateFiles(vueFileObjects, vueFiles, vuePathPrefix);

        String apiJsFilePath = FileUtil.posixPath(speedCodeProperties.getFrontApiAbPath(),
                AppContextUtil.getAppCodePrefixByAppId(appId));
        List<JSONObject> apiFileObjects = new ArrayList<>();
        File[] apiFiles = new File(apiJsFilePath).listFiles();
        iterateFiles(apiFileObjects, apiFiles, apiPathPrefix);

        // One file-tree read serves both the DataModel and the Workflow filters below.
        List<JSONObject> appFileTree = getAppFileTree(appId);
        List<JSONObject> dataModelObjects = appFileTree.stream()
                .filter(fileObject -> fileObject.getString("type").equals("DataModel")).collect(Collectors.toList());

        List<DataModelBase> dataModelBases = new ArrayList<>();
        for (JSONObject dataModelObject : dataModelObjects) {
            String dataModelId = dataModelObject.getString("id");
            // The model is loaded inside storageContext.with for this appId; load errors are
            // printed and give null, which the Optional below skips.
            DataModelBase modelBase = storageContext.with(null, appId, null, () -> {
                DataModelBase dataModelBase = null;
                try {
                    dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                } catch (LcdpException | IOException e) {
                    e.printStackTrace();
                }
                return dataModelBase;
            });
            Optional.ofNullable(modelBase).ifPresent(dataModelBase -> {
                // Keeps only database-backed models with at most one source model that are not
                // views, the same rule getModelBasesByAppId applies.
                if (DataModelUtil.isDataBase(dataModelBase)
                        && dataModelBase.getSourceDataModelIds().size() <= 1
                        && !dataModelBase.isView()) {
                    dataModelBases.add(dataModelBase);
                }
            });
        }
        List<JSONObject> tableStruct = new ArrayList<>();
        // Distinct physical table names across the kept models; one tree entry is made per name.
        Set<String> sourceDataModelNames = Optional.of(dataModelBases.stream().map(DataModelBase::getSourceDataModelName).collect(Collectors.toSet())).orElseGet(HashSet::new);
        // For each table name the first model in file-tree order supplies the id and data source,
        // and break stops the scan; if models A and B both point at table T, only A's id is
        // listed. The same table name in two data sources also collapses into one entry.
        for (String sourceDataModelName : sourceDataModelNames) {
            for (DataModelBase dataModelBase : dataModelBases) {
                if (dataModelBase.getSourceDataModelName().equals(sourceDataModelName)) {
                    JSONObject tableStructObject = new JSONObject();
                    tableStructObject.put("name", sourceDataModelName);
                    tableStructObject.put("id", dataModelBase.getId());
                    tableStructObject.put("datasource", dataModelBase.getDataSourceName());
                    tableStructObject.put("type", "DataModel");
                    tableStruct.add(tableStructObject);
                    break;
                }
            }
        }
        // Workflow nodes are renamed for export: name takes the workflow key (identity) and desc
        // takes the display name, matching what getWorkflowKeys returns.
        List<JSONObject> workFlowObjects = appFileTree.stream()
                .filter(fileObject -> fileObject.getString("type").equals("Workflow")).collect(Collectors.toList());
        List<JSONObject> workflowObjects = new ArrayList<>();
        for (JSONObject workFlowObject : workFlowObjects) {
            JSONObject workflowObject = new JSONObject();
            String workflowKey = workFlowObject.getString("identity");
            workflowObject.put("name", workflowKey);
            workflowObject.put("desc", workFlowObject.getString("name"));
            workflowObject.put("type", "Workflow");
            workflowObjects.add(workflowObject);
        }

        treeMap.put("java", classFileObjects);
        treeMap.put("vue", vueFileObjects);
        treeMap.put("api", apiFileObjects);
        treeMap.put("workflow", workflowObjects);
        treeMap.put("tableInfo", tableStruct);
        return treeMap;
    }

    /**
     * Cuts abPath from index prefix.length()-1, drops the extension and deletes every forward and
     * back slash; with prefix "root/" (length 5) and path "root/mod/page.vue", substring(4) is
     * "/mod/page.vue", which becomes "modpage".
     */
    private String pathToId(String prefix, String abPath) {
        return FilenameUtils.removeExtension(abPath.substring(prefix.length() - 1))
                .replaceAll("/", "")
                .replaceAll("\\\\", "");
    }

    /**
     * Walks depth-first and appends into the caller's list, so a directory node always comes
     * before its children; directories become Module nodes.
     */
    private void iterateFiles(List<JSONObject> fileObjects, File[] files, String prefix) {
        prefix = FileUtil.removePrefix(File.separator, prefix);
        String finalPrefix = prefix;
        Optional.ofNullable(files).ifPresent(nullableFiles -> {
            for (File classFile : nullableFiles) {
                JSONObject classFileObject = new JSONObject();
                String path = classFile.getAbsolutePath();
                String parentPath = FileUtil.removePrefix(File.separator, classFile.getParentFile().getAbsolutePath());
                String id = pathToId(finalPrefix, path);
                String parentId = pathToId(finalPrefix, parentPath);
                // Entries whose parent directory is the root itself get "#" as parent, the root
                // marker the tree uses; deeper entries point at their parent's id.
                String parent = parentPath.equals(finalPrefix) ? "#" : parentId;
                classFileObject.put("id", id);
                classFileObject.put("parent", parent);
                classFileObject.put("name", classFile.getName());
                // getPath keeps the path as built from the listed directory, which is the value
                // the export request later sends back for copying.
                classFileObject.put("path", classFile.getPath());
                if (classFile.isDirectory()) {
                    classFileObject.put("type", "Module");
                    fileObjects.add(classFileObject);
                    // The root prefix, not the subdirectory, is passed down so every id stays
                    // relative to the same root.
                    iterateFiles(fileObjects, classFile.listFiles(), finalPrefix);
                } else {
                    // 设置文件后缀名
                    classFileObject.put("type", classFile.getName().substring(classFile.getName().indexOf(".") + 1));
                    // 将该文件添加到文件树里
                    fileObjects.add(classFileObject);
                }
            }
        });
    }

    /**
     * Exports the resources picked in the resource tree; staging layout is
     * workspace/RESOURCE_CACHE/tenant_app_time/appName/ with java, vue, api, tableinfo, workflow
     * and project-store sub-folders.
     */
    @Override
    public void export(ExportParamVO exportParamVO, HttpServletResponse response) throws Exception {
        // If the app is not found, an empty FormDesignAppInfo is used, so tenantId and appName
        // fall back to whatever that object holds; the app is looked up once for each value.
        String tenantId = Optional.ofNullable(AppContextUtil.getAppInfoById(exportParamVO.getAppId())).orElseGet(FormDesignAppInfo::new).getTenantId();
        String appName = Optional.ofNullable(AppContextUtil.getAppInfoById(exportParamVO.getAppId())).orElseGet(FormDesignAppInfo::new).getEnglishName();
        String vuePathPrefix = FileUtil.posixPath(speedCodeProperties.getFrontProjectPath(),
                speedCodeProperties.getVueCodePath());
        String apiPathPrefix = FileUtil.posixPath(speedCodeProperties.getFrontApiAbPath());

        // The folder name joins tenant id, app name and the current time with the underline
        // constant, so separate exports of the same app land in separate folders.
        String hussar = FileUtil.posixPath(
                speedCodeProperties.getWorkspace(),
                ExportResourceConstant.RESOURCE_CACHE,
                ToolUtil.splicingBySeparator(ExportResourceConstant.UNDERLINE, tenantId, appName, DateUtils.dateTimeNow()));
        // tar is the folder that gets archived in zipAndDownload; hussar is its parent, which also
        // receives the meta file and becomes the final zip.
        String tar = FileUtil.posixPath(hussar, appName);
        String javaPath = FileUtil.posixPath(tar, ExportResourceConstant.JAVA);
        String vuePath = FileUtil.posixPath(tar, ExportResourceConstant.VUE);
        String apiPath = FileUtil.posixPath(tar, ExportResourceConstant.API);
        String tableInfoPath = FileUtil.posixPath(tar, ExportResourceConstant.TABLEINFO);
        String workflowPath = FileUtil.posixPath(tar, ExportResourceConstant.WORKFLOW);
        String projectStorePath = FileUtil.posixPath(tar, ExportResourceConstant.PROJECT_STORE);
        File tarDir = new File(tar);
        File hussarDir = new File(hussar);

        // 导出store
        storageDumpLoadService.dump(exportParamVO.getAppId(), new File(projectStorePath));
        // 复制选中的java、vue、api文件
        copyFilesToTemp(exportParamVO.getJavas(), FileUtil.addSuffix(compilePath), javaPath);
        // Each root is the base the tree paths came from; copyFilesToTemp keeps each selected
        // path's directory relative to that root inside the matching staging folder.
        copyFilesToTemp(exportParamVO.getVues(), FileUtil.addSuffix(vuePathPrefix), vuePath);
        copyFilesToTemp(exportParamVO.getApis(), FileUtil.addSuffix(apiPathPrefix), apiPath);

        // The selected table names are matched against this list, so only models passing the
        // database/single-source/non-view rule can be exported.
        List<DataModelBase> modelBases = getModelBasesByAppId(exportParamVO.getAppId());

        // Each selected table name takes the first model with that source name; names with no
        // match are skipped without error.
        if (ToolUtil.isNotEmpty(exportParamVO.getTableInfos())) {
            List<String> tableInfoS = ToolUtil.stringToList(exportParamVO.getTableInfos());
            List<DataModelBase> currentModelBases = new ArrayList<>();
            for (String tableInfo : tableInfoS) {
                modelBases.stream().filter(modelBase -> modelBase.getSourceDataModelName().equals(tableInfo)).findFirst().ifPresent(currentModelBases::add);
            }
            writeTableInfoToTemp(currentModelBases, tableInfoPath, tenantId);
        }
        // 导出流程配置
        if (ToolUtil.isNotEmpty(exportParamVO.getConfigs())) {
            // The whole configs value is passed on as one argument; copyWorkflow passes a single
            // workflow key to the same method.
            sysBpmService.exportAllFileModel(tenantId, exportParamVO.getConfigs(), new File(workflowPath));
        }
        // 权限
        Set<String> assigneeKeys = new LinkedHashSet<>();
        // Permissions and users go into one LinkedHashSet, which drops duplicates and keeps
        // first-seen order; both are used as workflow keys for the assignee and form-auth export.
        if (ToolUtil.isNotEmpty(exportParamVO.getPermissions())) {
            List<String> permissions = ToolUtil.stringToList(exportParamVO.getPermissions());
            assigneeKeys.addAll(permissions);
        }

        // 人员
        if (ToolUtil.isNotEmpty(exportParamVO.getUsers())) {
            List<String> users = ToolUtil.stringToList(exportParamVO.getUsers());
            assigneeKeys.addAll(users);
        }
        // The workflow files are written only when at least one key was selected.
        if (!assigneeKeys.isEmpty()) {
            writeWorkflowToTemp(tenantId, new ArrayList<>(assigneeKeys), workflowPath);
        }
        // 生成zip并下载
        zipAndDownload(tarDir, hussarDir, tenantId, appName, hussar, response);
    }

    /**
     * Paths that do not exist or lie outside the root are skipped without error; a directory is
     * copied whole, as a sub-folder of the same name.
     */
    private void copyFilesToTemp(String absolutePaths, String prefix, String tempPath) throws IOException {
        if (ToolUtil.isNotEmpty(absolutePaths)) {
            List<String> codeFilePaths = ToolUtil.stringToList(absolutePaths);
            File baseDir = new File(prefix);
            for (String path : codeFilePaths) {
                File file = new File(path);
                if (file.exists() && isUnderDirectory(baseDir, file)) {
                    // Keeps the directory part between the root and the file name; with prefix
                    // "/ws/vue/" (length 8) and path "/ws/vue/app/page.vue" (length 20, name
                    // length 8), substring(7, 12) is "/app/", so the file goes to tempPath/app/.
                    String relativePath = path.substring(prefix.length() - 1, path.length() - file.getName().length());
                    File tempDir = new File(FileUtil.posixPath(tempPath, relativePath));
                    mkdir(tempDir);
                    // 将文件或目录复制到对应的目录下
                    if (file.isDirectory()) {
                        FileUtils.copyDirectoryToDirectory(file, tempDir);
                    } else {
                        FileUtils.copyFileToDirectory(file, tempDir);
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
     */
    private boolean isUnderDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator makes "/base2/x" fail against "/base"; the base directory itself
        // does not match either, since its canonical path has no trailing separator.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Exports a single tree node of the current app context, chosen by id and type; the java, vue
     * and api folders here already include the java package and app prefixes.
     */
    @Override
    public void export(String id, String type, HttpServletResponse response) throws Exception {
        String tenantId = Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId();
        String appName = Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getEnglishName();
        String hussar = FileUtil.posixPath(
                speedCodeProperties.getWorkspace(),
                ExportResourceConstant.FILE_CACHE,
                ToolUtil.splicingBySeparator(ExportResourceConstant.UNDERLINE, tenantId, appName, DateUtils.dateTimeNow()));
        String tar = FileUtil.posixPath(hussar, appName);
        String javaPath = FileUtil.posixPath(tar, ExportResourceConstant.JAVA,
                speedCodeProperties.getJavaPath(), AppContextUtil.getAppBackCodePrefix());
        String vuePath = FileUtil.posixPath(tar, ExportResourceConstant.VUE, AppContextUtil.getAppCodePrefix());
        String apiPath = FileUtil.posixPath(tar, ExportResourceConstant.API, AppContextUtil.getAppCodePrefix());
        String tableInfoPath = FileUtil.posixPath(tar, ExportResourceConstant.TABLEINFO);
        String workflowPath = FileUtil.posixPath(tar, ExportResourceConstant.WORKFLOW);
        String projectStorePath = FileUtil.posixPath(tar, ExportResourceConstant.PROJECT_STORE);
        File tarDir = new File(tar);
        File hussarDir = new File(hussar);
        // Both lists are filled by the copy helpers below; dataModelBases decides whether table
        // info is written.
        List<String> workflowKeys = new ArrayList<>();
        List<DataModelBase> dataModelBases = new ArrayList<>();

        // 导出store
        storageDumpLoadService.dump(AppContextUtil.getAppId(), new File(projectStorePath));
        // 根据type的类型，获取页面/流程/数据表/模块等id的路径，以及id
        if ("WebPage".equals(type)) {
            // 导出vue
            copyVue(id, vuePath);
        }

        // Only one type branch matches a given call; an unknown type exports only the project
        // store.
        if ("DataModel".equals(type)) {
            // 将指定的数据表生成js、java代码文件
            copyJsAndJava(id, javaPath, apiPath, dataModelBases);
        }

        if ("Workflow".equals(type)) {
            copyWorkflow(id, workflowPath, tenantId, workflowKeys);
        }

        if ("Module".equals(type)) {
            copyModule(id, vuePath, apiPath, javaPath, dataModelBases, workflowPath, tenantId, workflowKeys);
        }
        // Table structures are written only when at least one data model was exported, directly or
        // through a module.
        if (!dataModelBases.isEmpty()) {
            writeTableInfoToTemp(dataModelBases, tableInfoPath, tenantId);
        }
        zipAndDownload(tarDir, hussarDir, tenantId, appName, hussar, response);
    }

    /**
     * Steps run in a fixed order: tar the app folder, delete it, sign the tar in meta, zip the
     * parent, send it, then delete the zip; changing the order would zip or sign the wrong
     * contents.
     */
    private void zipAndDownload(File tarDir, File hussarDir, String tenantId, String appName, String hussar, HttpServletResponse response) throws Exception {
        String tarPath = tarDir.getAbsolutePath() + ExportResourceConstant._TAR;
        File[] files = tarDir.listFiles();
        // An app folder with no entries produces no tar file.
        if (ToolUtil.isNotEmpty(files)) {
            List<String> filePaths = Arrays.stream(files).map(File::getAbsolutePath).collect(Collectors.toList());
            // Each top-level entry of the app folder (java, vue, store and so on) is passed as a
            // separate path to the tar.
            TarUtil.execute(filePaths, tarPath);
        }
        // The app folder is deleted right after taring, so the zip holds the tar and meta instead
        // of loose files.
        FileUtils.deleteDirectory(tarDir);
        JSONObject meta = new JSONObject();
        meta.put("tenantId", tenantId);
        meta.put("appName", appName);
        meta.put("importType", 1);
        // The sign is the MD5 of the tar file, linking meta.json to the exact archive beside it.
        meta.put("sign", ZipUtil.getMd5(tarPath));
        File metaFile = new File(FileUtil.posixPath(hussar, ExportResourceConstant.META_JSON));
        // meta is written with SerializeUtils, not as JSON text, and an importer has to read it
        // back the same way.
        FileUtils.writeByteArrayToFile(metaFile, SerializeUtils.serialize(meta));
        String hussarZipPath = zipFile(hussarDir, ExportResourceConstant._HUSSAR);
        // The download name calls dateTimeNow again, so it can differ from the staging folder name
        // when the clock has moved on.
        String fileName = ToolUtil.splicingBySeparator("", ToolUtil.splicingBySeparator(ExportResourceConstant.UNDERLINE, tenantId, appName, DateUtils.dateTimeNow()), ExportResourceConstant._HUSSAR);
        this.downSingleFile(response, fileName, hussarZipPath);
        // Removing the zip after streaming leaves nothing in the workspace, since zipFile has
        // already deleted the staging folder.
        if (new File(hussarZipPath).exists()) {
            FileUtils.forceDelete(new File(hussarZipPath));
        }
    }

    /**
     * Lists the storage entries under the module's path (meta path with ".meta" removed, plus "/")
     * and handles each by type; nested modules recurse, so the whole subtree goes into the same
     * shared lists.
     */
    private void copyModule(String id, String vuePath, String apiPath, String javaPath, List<DataModelBase> dataModelBases, String workflowPath, String tenantId, List<String> workflowKeys) throws LcdpException, IOException, EngineException {
        String path = fileMappingService.getMetaPath(id);
        StorageResult<List<StorageEntity>> result = storageService.list(StringUtils.removeEnd(path, ".meta") +
                "/", "", false);
        for (StorageEntity storageEntity : result.getData()) {
            BaseFile metaInfo = fileMappingService.getPageInfoById(storageEntity.getUuid());
            String metaType = metaInfo.getType();
            String metaId = metaInfo.getId();
            if ("WebPage".equals(metaType)) {
                copyVue(metaId, vuePath);
            }

            if ("DataModel".equals(metaType)) {
                copyJsAndJava(metaId, javaPath, apiPath, dataModelBases);
            }

            if ("Workflow".equals(metaType)) {
                copyWorkflow(metaId, workflowPath, tenantId, workflowKeys);
            }

            if ("Module".equals(metaType)) {
                copyModule(metaId, vuePath, apiPath, javaPath, dataModelBases, workflowPath, tenantId, workflowKeys);
            }
        }
    }

    /**
     * Rebuilds the page's source location (app prefix, module path, page name + page suffix) and
     * copies it under vuePath/modulePath; a page with no file on disk is skipped without error.
     */
    private void copyVue(String id, String vuePath) throws LcdpException, IOException {
        String modulePath = fileMappingService.getFormatParentPath(id);
        String pageName = fileMappingService.getFileName(id);
        String path = resourcePathService.webProjectVue(new String[]{
                        AppContextUtil.getAppCodePrefix(), modulePath, pageName + speedCodeProperties.getPageSuffix()}
                ).getLocalPath();
        File vueFile = new File(path);
        File vueDir = new File(FileUtil.posixPath(vuePath, modulePath));
        if (vueFile.exists()) {
            mkdir(vueDir);
            FileUtils.copyFileToDirectory(vueFile, vueDir);
        }
    }

    /**
     * Uses the file list from backCodeService.generate to find each artifact: js files are taken
     * from the web api folder, others are mapped from .java to the compiled .class under
     * compilePath.
     */
    private void copyJsAndJava(String id, String javaPath, String apiPath, List<DataModelBase> dataModelBases) throws LcdpException, IOException, EngineException {
        List<CodeGenerateInfo> generate = backCodeService.generate(id, null, null);
        for (CodeGenerateInfo codeGenerateInfo : generate) {
            if ("js".equals(codeGenerateInfo.getFileType())) {
                String jsPath = resourcePathService.webProjectApi(
                        new String[]{AppContextUtil.getAppCodePrefix(),
                                codeGenerateInfo.getFileWriteRelativePath()}).getLocalPath();
                // Removing the file name leaves the relative folder: "user/UserApi.js" with name
                // "UserApi.js" gives "user/"; replace removes every occurrence of the name, not
                // only the last one.
                String jsRelativePath = codeGenerateInfo.getFileWriteRelativePath().replace(codeGenerateInfo.getFileName(), "");
                File jsFile = new File(jsPath);
                if (jsFile.exists()) {
                    File apiDir = new File(apiPath, jsRelativePath);
                    mkdir(apiDir);
                    FileUtils.copyFileToDirectory(jsFile, apiDir);
                }
            } else {
                String classPath = FileUtil.posixPath(compilePath, speedCodeProperties.getJavaPath(),
                        AppContextUtil.getAppBackCodePrefix(), codeGenerateInfo.getFileWriteRelativePath().replace(".java", ".class"));
                String classRelativePath = codeGenerateInfo.getFileWriteRelativePath().replace(codeGenerateInfo.getFileName(), "");
                File classFile = new File(classPath);
                if (classFile.exists()) {
                    File javaDir = new File(FileUtil.posixPath(javaPath, classRelativePath));
                    mkdir(javaDir);
                    FileUtils.copyFileToDirectory(classFile, javaDir);
                }
            }
        }
        // The model is recorded even when none of its files existed, so its table structure is
        // still exported.
        dataModelBases.add(DataModelUtil.getDataModelBase(id));
    }

    /**
     * Makes one exportTableStructure call per data source with the table names of that source and
     * serializes the map keyed by data source name into TABLE_INFO_JSON.
     */
    private void writeTableInfoToTemp(List<DataModelBase> dataModelBases, String tableInfoPath, String tenantId) throws IOException, EngineException {
        // The list is not deduplicated: a data source used by three models is exported three times
        // and each result replaces the previous map entry.
        List<String> dataSources = dataModelBases.stream().map(DataModelBase::getDataSourceName).collect(Collectors.toList());
        Map<String, TableStructure> tableStructureMap = new HashMap<>();
        for (String dataSource : dataSources) {
            List<String> currentTableNames = dataModelBases.stream().filter(dataModelBase -> dataModelBase.getDataSourceName().equals(dataSource))
                    .map(DataModelBase::getSourceDataModelName).collect(Collectors.toList());
            TableStructure tableStructure = oracleLrMetadataManageTableService.exportTableStructure(dataSource, tenantId, currentTableNames);
            tableStructureMap.put(dataSource, tableStructure);
        }
        File tableStructureFile = new File(FileUtil.posixPath(tableInfoPath, ExportResourceConstant.TABLE_INFO_JSON));
        FileUtils.writeByteArrayToFile(tableStructureFile, SerializeUtils.serialize(tableStructureMap));
    }

    // 工作流单个导出
    private void copyWorkflow(String id, String workflowPath, String tenantId, List<String> workflowKeys) throws LcdpException, IOException {
        // The workflow key is added to the list before the model export, so it stays recorded even
        // if that export throws.
        WorkflowInfo workflowInfo = workflowService.get(id);
        String workflowKey = workflowInfo.getIdentity();
        workflowKeys.add(workflowKey);
        sysBpmService.exportAllFileModel(tenantId, workflowKey, new File(workflowPath));
    }

    /**
     * Reads assignee and form-auth rows for the given keys from the tenant's database and writes
     * each list as a serialized file in the workflow folder.
     */
    private void writeWorkflowToTemp(String tenantId, List<String> workflowKeys, String workflowPath) throws IOException {
        File workflowDir = new File(workflowPath);
        mkdir(workflowDir);
        try {
            String dbName = GetSystemVariablesUtil.getDBNameByTenantId(tenantId);
            // Switches to a temporary data source for the tenant's database; the poll in finally
            // pops it on success and on failure alike.
            DataSourceUtil.changeTempDs(dbName);
            // A null result becomes an empty list, so both files are written whenever this point
            // is reached.
            List<SysActAssignee> sysActAssignees = Optional.ofNullable(sysBpmService.actAssigneeExportData(workflowKeys)).orElseGet(ArrayList::new);
            List<SysActFormAuth> sysActFormAuths = Optional.ofNullable(sysBpmService.actFormAuthExportData(workflowKeys)).orElseGet(ArrayList::new);
            File sysActAssigneesFile = new File(FileUtil.posixPath(workflowPath, ExportResourceConstant.SYS_ACT_ASSIGNEES));
            File sysActFormAuthsFile = new File(FileUtil.posixPath(workflowPath, ExportResourceConstant.SYS_ACT_FORMAUTHS));
            FileUtils.writeByteArrayToFile(sysActAssigneesFile, SerializeUtils.serialize(sysActAssignees));
            FileUtils.writeByteArrayToFile(sysActFormAuthsFile, SerializeUtils.serialize(sysActFormAuths));
        } catch (Exception e) {
            // Any failure, including the data source switch, reaches the caller as an IOException.
            throw new IOException(e);
        } finally {
            DataSourceUtil.poll();
        }
    }

    /**
     * forceMkdir also creates missing parents; directories that already exist are left alone.
     */
    public void mkdir(File... files) throws IOException {
        for (File file : files) {
            if (!file.exists()) {
                FileUtils.forceMkdir(file);
            }
        }
    }

    /**
     * @param zipTempFile 压缩功能所需文件夹
     * @param zipSuffix 压缩文件后缀
     * @return zipFile
     */
    public String zipFile(File zipTempFile, String zipSuffix) throws Exception {
        // The zip is written as a sibling named directory path + suffix, and the source directory
        // is deleted afterwards, so callers must not use it again.
        String zipFilePath = zipTempFile.getAbsolutePath() + zipSuffix;
        ZipUtil.zip(zipTempFile.getAbsolutePath(), zipFilePath);
        FileUtils.deleteDirectory(zipTempFile);
        return zipFilePath;
    }

    /**
     * @param response response
     * @param filename filename
     * @param path     path
     */
    public void downSingleFile(HttpServletResponse response, String filename, String path) {
        // A null filename writes nothing; a missing file only prints a message, and read or write
        // errors are printed, not thrown, so the caller cannot tell whether the download finished.
        if (filename != null) {
            FileInputStream is = null;
            BufferedInputStream bs = null;
            OutputStream os = null;
            try {
                File file = new File(path);
                if (file.exists()) {
                    response.setHeader("Content-Type", "application/octet-stream");
                    response.setHeader("Content-Disposition",
                            "attachment;filename=" + new String(filename.getBytes("gb2312"), "ISO8859-1"));
                    // Exposing Content-Disposition lets cross-origin browser scripts read the file
                    // name.
                    response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
                    response.setContentType("application/octet-stream");
                    // 读取要下载的文件，保存到文件输入流
                    is = new FileInputStream(file);
                    // 创建缓冲输入流
                    bs = new BufferedInputStream(is);
                    // 获取响应输出流
                    os = response.getOutputStream();
                    // Copies in 1024-byte chunks until read returns -1, so the file is never fully
                    // held in memory.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // 当输入流中的内容被读完时，read 方法返回 -1
                    while ((len = bs.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } else {
                    System.err.println("下载的文件资源不存在");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Close order is file stream, buffer, then flush and close the response stream; an
                // error while closing is printed and not rethrown.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bs != null) {
                        bs.close();
                    }
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据应用获取数据表信息
     *
     * @param appId appId
     * @return List<Map < String, Object>>
     * @throws IOException       异常
     * @throws LcdpException     异常
     */
    @Override
    public List<Map<String, Object>> getTableInfo(String appId) throws IOException, LcdpException {
        // Groups the app's table names by data source name; entries come from a HashSet, so their
        // order is not fixed.
        List<Map<String, Object>> sourceModelMaps = new ArrayList<>();
        Set<String> dataSourceSet = new HashSet<>();
        List<DataModelBase> dataModelBases = getModelBasesByAppId(appId);
        // 遍历modelBases，将dataSourceName去重
        dataModelBases.forEach(dataModelBase -> {
            // getModelBasesByAppId already applies this rule, so here it does not drop anything
            // further; it only gathers the distinct data source names.
            if (DataModelUtil.isDataBase(dataModelBase) && dataModelBase.getSourceDataModelIds().size() <= 1
                    && !dataModelBase.isView()) {
                dataSourceSet.add(dataModelBase.getDataSourceName());
            }
        });

        // 遍历dataSourceSet，将dataSourceName对应的sourceDataModelName放到map中
        for (String dataSourceName : dataSourceSet) {
            Map<String, Object> sourceModelMap = new HashMap<>();
            sourceModelMap.put("dataSourceName", dataSourceName);
            // Table names are not deduplicated, so two models on the same table list it twice.
            List<String> tableNames = dataModelBases.stream().filter(dataModelBase -> dataModelBase.getDataSourceName().equals(dataSourceName))
                    .map(DataModelBase::getSourceDataModelName).collect(Collectors.toList());
            sourceModelMap.put("tableNames", tableNames);
            sourceModelMaps.add(sourceModelMap);
        }
        return sourceModelMaps;
    }

    /**
     * 获取工作流导出信息
     *
     * @param appId appId
     * @return List<String>
     * @throws IOException             e
     * @throws LcdpException           e
     */
    @Override
    public List<String> getWorkflowKeys(String appId) throws IOException, LcdpException {
        // Returns the identity of every Workflow node in file-tree order; these keys match the
        // name field that resourceTree gives workflows.
        List<JSONObject> appFileTree = getAppFileTree(appId);
        List<String> workFlowKeys = new ArrayList<>();
        List<JSONObject> workFlowObjects = appFileTree.stream().filter(fileObject -> fileObject.getString("type").equals("Workflow")).collect(Collectors.toList());
        for (JSONObject workFlowObject : workFlowObjects) {
            workFlowKeys.add(workFlowObject.getString("identity"));
        }
        return workFlowKeys;
    }

    /**
     * 应用的文件树：应用空间内的全部设计文件
     *
     * @param appId 应用id
     * @return 文件树节点
     */
    private List<JSONObject> getAppFileTree(String appId) {
        // Reads the tree from the "#" root inside the app's storage scope; checked exceptions
        // cannot leave the lambda, so they are rethrown as IllegalStateException, and null data
        // becomes an empty list.
        return storageContext.with(null, appId, null, () -> {
            try {
                return Optional.ofNullable(fileTreeService.getFileTree("#").getData()).orElseGet(ArrayList::new);
            } catch (IOException | LcdpException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Loads each DataModel node in the app's storage scope; models that fail to load are printed
     * and skipped, and only database-backed, single-source, non-view models are returned.
     */
    private List<DataModelBase> getModelBasesByAppId(String appId) throws IOException, LcdpException {
        List<DataModelBase> dataModelBases = new ArrayList<>();
        List<JSONObject> appFileTree = getAppFileTree(appId);
        List<JSONObject> dataModelObjects = appFileTree.stream().filter(fileObject -> fileObject.getString("type").equals("DataModel")).collect(Collectors.toList());
        for (JSONObject dataModelObject : dataModelObjects) {
            String dataModelId = dataModelObject.getString("id");
            DataModelBase modelBase = storageContext.with(null, appId, null, () -> {
                DataModelBase dataModelBase = null;
                try {
                    dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                } catch (LcdpException | IOException e) {
                    e.printStackTrace();
                }
                return dataModelBase;
            });
            Optional.ofNullable(modelBase).ifPresent(dataModelBase -> {
                if (DataModelUtil.isDataBase(dataModelBase) && dataModelBase.getSourceDataModelIds().size() <= 1
                        && !dataModelBase.isView()) {
                    dataModelBases.add(dataModelBase);
                }
            });
        }
        return dataModelBases;
    }

    /**
     * <p>
     *     将appId下数据表发布至lr中
     * </p>
     *
     * @param appId 应用id
     */
    @Override
    public void addBatchModelToLr(String appId) throws IOException, LcdpException, EngineException {
        // Pushes the models one by one in file-tree order; the first exception stops the loop, and
        // models already pushed stay pushed.
        List<DataModelBase> modelBases = getModelBasesByAppId(appId);
        for (DataModelBase modelBase : modelBases) {
            LRPushUtil.synchronizedSaveOrUpdate(modelBase);
        }
    }

    @Override
    public void replaceDataSourceType(Map<String, String> param) throws LcdpException {
        // Only the .dbd files under filePath + "/.project-store/code" are rewritten.
        String filePath = param.get("filePath");
        if (ToolUtil.isEmpty(filePath)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, filePath);
        }
        StringBuilder stringBuilder = new StringBuilder();
        filePath = stringBuilder.append(filePath).append("/.project-store/code").toString();

        String dbType = null;
        // The target type comes from the current app context's tenant, not from param.
        String appId = AppContextUtil.getAppId();
        FormDesignAppInfo appInfo = AppContextUtil.getAppInfoById(appId);
        FormDesignDataSource formDesignDataSource = iDataSource.getDefaultByTenantCode(appInfo.getTenantId());
        if (formDesignDataSource == null) {
            throw new LcdpException(LcdpExceptionEnum.ERROR,"未查询到数据源");
        }
        // Scans DbType in declaration order and takes the first entry whose driver class matches
        // the default data source (case-insensitive); no match ends in NOT_FOUND_DATA_BASE.
        DbType[] dbTypeEnum = DbType.values();
        for (int i = 0; i < dbTypeEnum.length; i++) {
            DbType typeEnum = dbTypeEnum[i];
            // 如果数据源匹配 查询当前的数据表对应的数据源类型
            if (typeEnum.getDriverClass().equalsIgnoreCase(formDesignDataSource.getDriverClass())) {
                dbType = typeEnum.getValue().toUpperCase();
                break;
            }
        }
        if (ToolUtil.isEmpty(dbType)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_DATA_BASE, filePath);
        }
        // The target list always has "DATABASE" first; an enum value "abc" would give [DATABASE,
        // ABC].
        List<String> dbTypes = Arrays.asList("DATABASE", dbType);
        File file = new File(filePath);
        // 存放dbd文件的数组
        List<File> files = new ArrayList<>();
        // 遍历 获取到全部的dbd文件
        getDbdFile(file, files);
        for (File file1 : files) {
            try {
                // 读取文件内容
                String datasourceJSON = FileUtils.readFileToString(file1, StandardCharsets.UTF_8);
                DataModelBase dataModel = JSON.parseObject(datasourceJSON, DataModelBase.class);

                // 判断数据源类型是否相同，相同则跳过
                if (ListUtils.isEqualList(dataModel.getDataSourceType(), dbTypes)) {
                    continue;
                }
                dataModel.setDataSourceType(dbTypes);
                // Re-serializing goes through fastjson's toJSON first; an empty result truncates
                // the file, otherwise Jackson writes it back pretty-printed.
                Object jsonObject = JSONObject.toJSON(dataModel);

                if (ToolUtil.isEmpty(jsonObject)) {
                    FileUtils.writeStringToFile(file1, "", "UTF-8", false);
                    continue;
                }

                FileUtils.writeStringToFile(file1,
                        new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject), "UTF-8", false);


            } catch (IOException e) {
                // A file that cannot be read or written is printed and skipped; the remaining
                // files are still processed.
                e.printStackTrace();
            }
        }

    }

    /**
     * Collects, depth-first, every file under the given path whose name ends in ".dbd"; a path
     * that is itself a .dbd file is added directly.
     */
    private void getDbdFile(File file, List<File> files) {
        if (file.isDirectory()) {
            //调用listFiles()方法返回抽象路径名数组
            File fs[] = file.listFiles();
            //遍历文件，递归查找子目录
            for (int i = 0; i < fs.length; i++) {
                getDbdFile(fs[i], files);
            }
        } else {
            if (file.getName().endsWith(".dbd")) {
                // 找到一个文件，将他存入列表
                files.add(file);
            }
        }
    }

}

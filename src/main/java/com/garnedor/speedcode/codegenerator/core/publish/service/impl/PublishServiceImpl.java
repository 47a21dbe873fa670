/*
 * Publishes low-code page definitions as Vue source files for a web project or a mobile micro-app
 * project. Each page publish generates fresh Vue code from the page's JSON and theme variables. It
 * then does a three-way structural merge of the last generated version kept by the version
 * manager, the file now on disk and the new code. Without a conflict it writes the merged code and
 * records both the generated and the written code. With a conflict it only fills the
 * GenCodeResult, which a later writeMergeCode call writes out. Web publishing can also sync menu
 * resources, mobile publishing writes a route module, and default styles are rebuilt from a
 * refreshed cache.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.MenuNode;
import com.garnedor.speedcode.MenuService;
import com.garnedor.speedcode.codegenerator.core.generate.dto.DefaultStyleDTO;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyleCacheService;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeVars;
import com.garnedor.speedcode.codegenerator.core.publish.service.BackPublishService;
import com.garnedor.speedcode.codegenerator.core.publish.service.FilePublishService;
import com.garnedor.speedcode.codegenerator.core.publish.service.PublishService;
import com.garnedor.speedcode.codegenerator.core.publish.service.ThemeVarsService;
import com.garnedor.speedcode.codegenerator.core.publish.util.CompileUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.model.MobilePageInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.model.PageInfoNode;
import com.garnedor.speedcode.file.fileoperate.service.DataInfoService;
import com.garnedor.speedcode.file.fileoperate.service.MicroAppInfoService;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.structural.merge.model.MergeResult;
import com.garnedor.speedcode.structural.merge.service.CodeMergeService;
import com.garnedor.speedcode.structural.section.util.CodeSplitUtil;
import com.garnedor.speedcode.structural.section.util.ExtractFileType;
import com.garnedor.speedcode.version.service.VersionManageService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PublishServiceImpl implements PublishService {


    private final FrontCodeGenerateService frontCodeGenerateService;
    private final PageInfoService pageInfoService;
    private final DataInfoService dataInfoService;
    private final MicroAppInfoService microAppInfoService;
    private final SpeedCodeProperties speedCodeProperties;
    private final FileMappingService fileMappingService;
    private final FilePublishService filePublishService;
    private final ResourcePathService resourcePathService;
    private final StorageService storageService;
    private final BackPublishService backPublishService;
    /**
     * Optional bean: when no MenuService exists the field stays null, and the create, delete, show
     * and hide menu methods still build the page chain but then do nothing.
     */
    @Autowired(required = false)
    private MenuService menuService;
    private final VersionManageService versionManageService;
    private final CodeMergeService codeMergeService;
    private final DefaultStyleCacheService defaultStyleCacheService;
    private final ThemeVarsService themeVarsService;

    /**
     * Every collaborator except the optional MenuService comes through this constructor.
     */
    @Autowired
    public PublishServiceImpl(FrontCodeGenerateService frontCodeGenerateService,
                              PageInfoService pageInfoService,
                              DataInfoService dataInfoService,
                              MicroAppInfoService microAppInfoService,
                              SpeedCodeProperties speedCodeProperties,
                              FileMappingService fileMappingService,
                              FilePublishService filePublishService,
                              ResourcePathService resourcePathService, StorageService storageService,
                              DefaultStyleCacheService defaultStyleCacheService,
                              VersionManageService versionManageService,
                              CodeMergeService codeMergeService,
                              BackPublishService backPublishService, ThemeVarsService themeVarsService) {

        this.frontCodeGenerateService = frontCodeGenerateService;
        this.pageInfoService = pageInfoService;
        this.dataInfoService = dataInfoService;
        this.microAppInfoService = microAppInfoService;
        this.speedCodeProperties = speedCodeProperties;
        this.fileMappingService = fileMappingService;
        this.filePublishService = filePublishService;
        this.resourcePathService = resourcePathService;
        this.storageService = storageService;
        this.defaultStyleCacheService = defaultStyleCacheService;
        this.versionManageService = versionManageService;
        this.codeMergeService = codeMergeService;
        this.backPublishService = backPublishService;
        this.themeVarsService = themeVarsService;
    }

    @Override
    public List<GenCodeResult> webVue(String id) throws IOException, LcdpException {
        List<GenCodeResult> genCodeResults = new ArrayList<>();
        GenCodeResult genCodeResult = new GenCodeResult();
        genCodeResult.setDataId(id);
        PageInfo pageInfo = pageInfoService.get(id);
        ThemeVars themeVars = themeVarsService.get();
        // Theme variables are optional; a null ThemeVars passes null web variables down to the
        // generator.
        Map<String, String> webThemeVars = (themeVars != null) ? themeVars.getWebPage() : null;
        generatePage(pageInfo, genCodeResult, id, webThemeVars);
        genCodeResults.add(genCodeResult);
        genCodeResults.addAll(backPublishService.publishBackCode(pageInfo));
        // Hiding must come after generatePage, because with menu sync on genWebCode shows the menu
        // resource, and hiding first would be undone.
        if (!pageInfo.getIsMenuSet()) {
            hideMenuRes(pageInfo.getId());
        }
        return genCodeResults;
    }


    /**
     * 生成WebVue代码
     *
     * @param id 根据id发布相关联的WebVue
     */
    @Override
    public List<GenCodeResult> modelWebVue(String id) throws IOException, LcdpException {
        List<GenCodeResult> genCodeResults = new ArrayList<>();
        // Keys are related file ids and values are use counts read from this file's metadata,
        // taken from shared storage or the local project depending on configuration.
        Map<String, Integer> relateFiles = getRelateFiles(id);
        // 级联文件个数为0，则直接退出
        if (ToolUtil.isNotEmpty(relateFiles)) {
            for (Map.Entry<String, Integer> relateFile : relateFiles.entrySet()) {
                String fileId = relateFile.getKey();
                Integer fileUseTimes = relateFile.getValue();
                // 如果文件使用次数为0，则不进行Web发布
                if (fileUseTimes > 0) {
                    GenCodeResult genCodeResult = new GenCodeResult();
                    genCodeResult.setDataId(fileId);
                    // 获取相关联的,且被使用的文件数据
                    PageInfo pageInfo = pageInfoService.get(fileId);
                    // Theme variables are read again for each file. Unlike webVue, no back-end
                    // code is published and no menu is hidden here.
                    ThemeVars themeVars = themeVarsService.get();
                    Map<String, String> webThemeVars = (themeVars != null) ? themeVars.getWebPage() : null;
                    generatePage(pageInfo, genCodeResult, fileId, webThemeVars);
                    genCodeResults.add(genCodeResult);
                }
            }
        }
        return genCodeResults;
    }

    private Map<String, Integer> getRelateFiles(String id) throws LcdpException, IOException {
        // The shared-storage scene reads metadata from remote storage; any other scene reads the
        // local project copy.
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            return getRelateFilesRemote(id);
        } else {
            return getRelateFilesLocal(id);
        }
    }

    private Map<String, Integer> getRelateFilesLocal(String id) throws LcdpException, IOException {
        // 跨项目或其他原因导致没有在项目中找到id对应的元数据文件
        String path = this.fileMappingService.getMetaPath(id);
        // No mapping for the id means the metadata file cannot be located, so publishing stops
        // with NOT_FOUND_FILE and the id.
        if (ToolUtil.isEmpty(path)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, "FILE ID: " + id);
        }
        String metaPath = this.resourcePathService.projectStoreCode(path).getLocalPath();
        File metaFile = new File(metaPath);
        // The metadata file is JSON read as UTF-8; only its relateFiles map is used.
        BaseFile baseFile = JSON.parseObject(FileUtils.readFileToString(metaFile, "UTF-8"), BaseFile.class);
        return baseFile.getRelateFiles();
    }

    private Map<String, Integer> getRelateFilesRemote(String id) throws LcdpException {
        // 跨项目或其他原因导致没有在项目中找到id对应的元数据文件
        String path = this.fileMappingService.getMetaPath(id);
        if (ToolUtil.isEmpty(path)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, "FILE ID: " + id);
        }
        String metaPath = this.resourcePathService.projectStoreCode(path).getRemotePath();
        StorageResult<byte[]> result = this.storageService.downloadByPath(metaPath);
        // A failed download is reported with the same NOT_FOUND_FILE error as a missing mapping,
        // so callers cannot tell the two apart.
        if (result.isSuccess()) {
            BaseFile baseFile = JSON.parseObject(result.getData(), BaseFile.class);
            return baseFile.getRelateFiles();
        }
        throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, "FILE ID: " + id);
    }

    private void genMobileCode(String id,
                               String moduleRelatePath,
                               String pageName,
                               MobilePageInfo pageInfo,
                               String fileContent,
                               MicroAppInfo microAppInfo) throws LcdpException, IOException {
        // Code and routes go into the local copy of the micro-app's own mobile project, not the
        // web project.
        String projectPath = this.resourcePathService.mobileProject(microAppInfo.getProjectPath()).getLocalPath();
        this.filePublishService.writeMobileCode(fileContent, moduleRelatePath, pageName, projectPath);
        // The route path is the page's full mapped path in POSIX form, while the component import
        // is built from "@/views", the module path and the page name.
        String path = FileUtil.posixPath(this.fileMappingService.getFormatPath(id));
        // 生成路由配置
        String component = FileUtil.posixPath("@/views", moduleRelatePath, pageName);
        // 由于页面的名称存在唯一性，故属性name使用页面名称进行设置
        String desc = pageInfo.getDesc();
        createMobileRoutes(pageName, component, path, moduleRelatePath, desc, projectPath);
    }

    /**
     * Writes only the merged code; the caller saves the versions afterwards.
     */
    private void genWebCode(String id,
                            String moduleRelatePath,
                            String pageName,
                            String cnName,
                            String moduleCnName,
                            MergeResult mergeResult) throws IOException, LcdpException {
        String finalContent = mergeResult.getMergedCode();
        genWebCode(id, moduleRelatePath, pageName, cnName, moduleCnName, finalContent);

    }

    /**
     * The page file is always written first. Routes are created and the menu shown only when menu
     * sync is enabled, and in that order, so the resource exists before it is shown.
     */
    private void genWebCode(String id,
                            String moduleRelatePath,
                            String pageName,
                            String cnName,
                            String moduleCnName,
                            String code) throws IOException, LcdpException {
        filePublishService.writeVueCode(code, moduleRelatePath, pageName);
        // 控制是否进行回显菜单的操作
        if (speedCodeProperties.isSyncMenu()) {
            createWebRoutes(id);
            showMenuRes(id);
        }
    }

    /**
     * Core web publish, also used by webVue and modelWebVue. It fills genCodeResult with timings
     * and, on conflict, with the merge data, and writes nothing to disk in that case.
     */
    public void generatePage(PageInfo pageInfo,
                             GenCodeResult genCodeResult,
                             String id,
                             Map<String, String> themeVars) throws IOException, LcdpException {
        String moduleRelatePath = fileMappingService.getFormatParentPath(pageInfo.getId());
        String pageName = pageInfo.getName();
        String cnName = pageInfo.getDesc();
        String moduleCnName = "";
        // "#" as parent id marks a top-level page, whose module Chinese name stays empty;
        // otherwise the parent page's description is used.
        if (!"#".equals(pageInfo.getParentId())) {
            PageInfo moduleInfo = pageInfoService.get(pageInfo.getParentId());
            moduleCnName = moduleInfo.getDesc();
        }

        String pageInfoDataJson = pageInfo.getData();
        JSONObject pageInfoDataJsonObject = JSON.parseObject(pageInfoDataJson);
        // The start time is taken before generation, so the printed cost covers generation, merge
        // and writing.
        genCodeResult.setStartTime(System.currentTimeMillis());
        // 新版本代码
        String newContent = frontCodeGenerateService.vueGenerate(pageInfoDataJsonObject, pageName, pageInfo, themeVars);
        // Blank lines are stripped before merging and saving, so the stored generated version
        // matches what the merge saw.
        newContent = CodeSplitUtil.removeEmptyLines(newContent);
        // 原有版本代码
        Optional<String> ancestorContent = Optional.ofNullable(versionManageService.getAncestorCodeById(id));
        // This local path both locates the current file and keys the structural merge; it joins
        // the app code prefix, module path, page name and configured page suffix.
        String pagePath = resourcePathService.webProjectVue(AppContextUtil.getAppCodePrefix(),
                moduleRelatePath, pageName + speedCodeProperties.getPageSuffix()).getLocalPath();
        // 当前文件中代码
        Optional<String> currentContent = Optional.ofNullable(filePublishService.readCurrentPublishedFile(pagePath));
        // A three-way merge needs both a base version and an existing file; if either is missing
        // the new code simply overwrites.
        if (ancestorContent.isPresent() && currentContent.isPresent()) {
            MergeResult mergeResult = codeMergeService.structuralMerge(pagePath, ExtractFileType.VUE,
                    ancestorContent.get(), currentContent.get(), newContent, true);
            boolean isConflict = mergeResult.isConflict();
            if (!isConflict) {
                genWebCode(id, moduleRelatePath, pageName, cnName, moduleCnName, mergeResult);
                // The raw generated code becomes the next ancestor, while the merged code is
                // recorded as what is now on disk.
                versionManageService.saveNewVersionCode(id, newContent);
                versionManageService.saveCurrentFileCode(id, mergeResult.getMergedCode());
            } else { //有冲突
                // On conflict nothing is written and no version is saved, so the stored ancestor
                // stays the base for the next merge.
                assembleGenCodeResult(id, genCodeResult, newContent, ancestorContent, currentContent, mergeResult);
            }
        } else {// 1.通过id在版本表获取不到索引(新建文件)；2. 通过索引在文件中获取不到文件（基准线建立）
            // Baseline: the file and both version entries get the same code, so the next publish
            // merges from an ancestor equal to the file.
            genWebCode(id, moduleRelatePath, pageName, cnName, moduleCnName, newContent);
            versionManageService.saveNewVersionCode(id, newContent);
            versionManageService.saveCurrentFileCode(id, newContent);
        }
        genCodeResult.setEndTime(System.currentTimeMillis());
        genCodeResult.printCostTime();
    }

    @Override
    public void writeMergeCode(List<GenCodeResult> genCodeResults) throws IOException {
        for (GenCodeResult genCodeResult : genCodeResults) {
            String dataId = genCodeResult.getDataId();
            // The merge code is normalized to the OS text format, and that normalized text is what
            // gets written and recorded as the current file code.
            String mergeCode = ToolUtil.textFomatterByOS(genCodeResult.getMergeCode());
            String newContent = genCodeResult.getNewCode();
            String filePath;
            try {
                filePath = resolvePagePath(dataId);
            } catch (LcdpException e) {
                throw new IOException(e);
            }
            // A null path means the page type is neither WebPage nor MobilePage, and the id is
            // reported.
            if (filePath == null) {
                throw new IOException("FILE ID: " + dataId);
            }
            this.filePublishService.writeStringToFile(mergeCode, filePath);
            versionManageService.saveNewVersionCode(dataId, newContent);
            versionManageService.saveCurrentFileCode(dataId, mergeCode);
        }
        // The restart setting is converted to a boolean; when true, compilation runs once after
        // all files are written, not per file.
        if (Convert.toBool(this.speedCodeProperties.getRestart())) {
            CompileUtil.compile(this.speedCodeProperties, "", false);
        }
    }

    @Override
    public List<GenCodeResult> mobileVue(String id) throws IOException, LcdpException {
        List<GenCodeResult> genCodeResults = new ArrayList<>();
        GenCodeResult genCodeResult = new GenCodeResult();
        genCodeResult.setDataId(id);
        genCodeResult.setStartTime(System.currentTimeMillis());
        MobilePageInfo pageInfo = this.dataInfoService.get(id);
        MicroAppInfo microAppInfo = this.microAppInfoService.get(pageInfo.getMicroApp());
        String moduleRelatePath = this.fileMappingService.getFormatParentPath(pageInfo.getId());
        // Forces leading and trailing slashes. For example, "order" becomes "/order/" and an empty
        // string becomes "/".
        moduleRelatePath = moduleRelatePath.startsWith("/") ? moduleRelatePath : "/" + moduleRelatePath;
        moduleRelatePath = moduleRelatePath.endsWith("/") ? moduleRelatePath : moduleRelatePath + "/";
        String pageName = pageInfo.getName();
        String pageInfoDataJson = pageInfo.getData();
        JSONObject pageInfoDataJsonObject = JSON.parseObject(pageInfoDataJson);
        ThemeVars themeVars = themeVarsService.get();
        // Mobile pages use the mobile theme variables; null ThemeVars gives null.
        Map<String, String> mobileThemeVars = (themeVars != null) ? themeVars.getMobilePage() : null;
        // 新版本代码
        String newContent = this.frontCodeGenerateService.vueGenerate(pageInfoDataJsonObject, pageName, pageInfo, mobileThemeVars);
        // 原有版本代码
        Optional<String> ancestorContent = Optional.ofNullable(this.versionManageService.getAncestorCodeById(id));
        String pagePath = this.resourcePathService.mobileProjectVue(microAppInfo.getProjectPath(),
                moduleRelatePath, pageName + speedCodeProperties.getPageSuffix()).getLocalPath();
        // 当前文件中代码
        Optional<String> currentContent = Optional.ofNullable(this.filePublishService.readCurrentPublishedFile(pagePath));
        if (ancestorContent.isPresent() && currentContent.isPresent()) {
            MergeResult mergeResult = codeMergeService.structuralMerge(pagePath, ExtractFileType.VUE,
                    ancestorContent.get(), currentContent.get(), newContent, true);
            boolean isConflict = mergeResult.isConflict();
            if (!isConflict) {
                genMobileCode(id, moduleRelatePath, pageName, pageInfo, mergeResult.getMergedCode(), microAppInfo);
                versionManageService.saveNewVersionCode(id, newContent);
                versionManageService.saveCurrentFileCode(id, mergeResult.getMergedCode());
            } else { //有冲突
                assembleGenCodeResult(id, genCodeResult, newContent, ancestorContent, currentContent, mergeResult);
            }
        } else {// 1.通过id在版本表获取不到索引(新建文件)；2. 通过索引在文件中获取不到文件（基准线建立）
            // Blank lines are stripped only on this baseline branch, so after a clean merge the
            // unstripped generated code is saved as the new version.
            newContent = CodeSplitUtil.removeEmptyLines(newContent);
            genMobileCode(id, moduleRelatePath, pageName, pageInfo, newContent, microAppInfo);
            versionManageService.saveNewVersionCode(id, newContent);
            versionManageService.saveCurrentFileCode(id, newContent);
        }
        genCodeResult.setEndTime(System.currentTimeMillis());
        genCodeResult.printCostTime();
        genCodeResults.add(genCodeResult);
        // publishBackCode receives the MobilePageInfo itself.
        genCodeResults.addAll(backPublishService.publishBackCode(pageInfo));
        return genCodeResults;
    }

    /**
     * 生成结果中增加相关信息
     *
     * @param id                待生成的代码ID
     * @param genCodeResult     待生成代码结果
     * @param newContent        最新生成的代码
     * @param ancestorContent   原有版本代码
     * @param currentContent    当前文件内容
     * @param mergeResult       代码合并结果
     * @throws IOException
     * @throws LcdpException
     */
    private void assembleGenCodeResult(String id, GenCodeResult genCodeResult,
                                       String newContent,
                                       Optional<String> ancestorContent,
                                       Optional<String> currentContent,
                                       MergeResult mergeResult) throws IOException, LcdpException {
        // Marks the conflict and keeps every input a caller needs to resolve it and later pass the
        // result to writeMergeCode.
        genCodeResult.setExistConflict(true);
        genCodeResult.setMergeCode(mergeResult.getMergedCode()); // 合并后代码
        genCodeResult.setConflictCode(mergeResult.getConflictsCode()); // 冲突代码
        Optional.ofNullable(versionManageService.getLastFileCode(id));// 上一版本代码
        currentContent.ifPresent(genCodeResult::setOriginCode);// 当前文件代码
        genCodeResult.setNewCode(newContent); // 最新生成代码
        // The path is worked out again from the id's page type instead of taken from the caller,
        // and filePath stays unset when the type is unknown.
        String pagePath = resolvePagePath(id);
        if (pagePath != null) {
            genCodeResult.setFilePath(pagePath);
        }
        genCodeResult.setType("vue");
    }

    /**
     * Chooses the project by the mapped file type: a MobilePage goes to its micro-app's mobile
     * project, a WebPage to the web project under the app code prefix, and any other type returns
     * null. Both join the full mapped path with the page suffix.
     */
    private String resolvePagePath(String id) throws IOException, LcdpException {
        BaseFile baseFile = this.fileMappingService.getPageInfoById(id);
        if (("MobilePage").equals(baseFile.getType())) {
            // The micro-app id here is read through PageInfoService, whereas mobileVue reads the
            // page through DataInfoService.
            String microAppID = this.pageInfoService.get(id).getMicroApp();
            MicroAppInfo microAppInfo = this.microAppInfoService.get(microAppID);
            return this.resourcePathService.mobileProjectVue(microAppInfo.getProjectPath(),
                    this.fileMappingService.getFormatPath(id) + speedCodeProperties.getPageSuffix()).getLocalPath();
        } else if (("WebPage").equals(baseFile.getType())) {
            return this.resourcePathService.webProjectVue(AppContextUtil.getAppCodePrefix(), this.fileMappingService.getFormatPath(id)
                    + speedCodeProperties.getPageSuffix()).getLocalPath();
        }
        return null;
    }

    /**
     * 生成AppVue配置路由
     */
    private void createMobileRoutes(String name,
                                  String component,
                                  String path,
                                  String moduleRelatePath,
                                  String desc,
                                  String projectPath) throws IOException {
        // Builds a JavaScript default-export route object whose component is lazily imported; the
        // values are placed between single quotes exactly as given.
        String routerExport = "export default {\n"
                + "   path: '" + path + "',\n"
                + "   component: () => import('" + component + "'),\n"
                + "   name: '" + name + "',\n"
                + "   meta: {title: '" + desc + "'}\n"
                + "}";
        this.filePublishService.writeMobileRouterCode(routerExport, moduleRelatePath, name, projectPath);
    }

    /**
     * 生成VueWeb配置路由
     */
    @Override
    public void createWebRoutes(String id) throws LcdpException, IOException {
        // Loads the chain from the page up to the root, converts it from the root down into menu
        // nodes, and passes the page node's own names to the menu service.
        PageInfoNode pageInfoNode = this.pageInfoService.getPageInfoNodeFromPageToRoot(id);
        MenuNode menuNode = this.transPageInfoNodeToMenuNodeAndWrapAppParent(pageInfoNode.findRootPageInfoNode());
        if (null != this.menuService) {
            this.menuService.createVueMenuRes(menuNode, pageInfoNode.cnName, pageInfoNode.enName);
        }
    }

    /**
     * 删除VueWeb配置路由
     */
    @Override
    public void deleteVueMenuRes(String id) throws LcdpException, IOException {
        // Same root-first chain as route creation, so the menu service receives the full path down
        // to this page to remove.
        PageInfoNode pageInfoNode = this.pageInfoService.getPageInfoNodeFromPageToRoot(id);
        MenuNode menuNode = this.transPageInfoNodeToMenuNodeAndWrapAppParent(pageInfoNode.findRootPageInfoNode());
        if (null != this.menuService) {
            this.menuService.deleteVueMenuRes(menuNode);
        }
    }

    /**
     * 显示VueWeb配置路由
     */
    @Override
    public void showMenuRes(String id) throws LcdpException, IOException {
        // Called by genWebCode right after createWebRoutes when menu sync is enabled.
        PageInfoNode pageInfoNode = this.pageInfoService.getPageInfoNodeFromPageToRoot(id);
        MenuNode menuNode = this.transPageInfoNodeToMenuNodeAndWrapAppParent(pageInfoNode.findRootPageInfoNode());
        if (null != this.menuService) {
            this.menuService.showMenuRes(menuNode);
        }
    }

    @Override
    public void hideMenuRes(String id) throws LcdpException, IOException {
        // webVue calls this after publishing when the page is not set as a menu.
        PageInfoNode pageInfoNode = this.pageInfoService.getPageInfoNodeFromPageToRoot(id);
        MenuNode menuNode = this.transPageInfoNodeToMenuNodeAndWrapAppParent(pageInfoNode.findRootPageInfoNode());
        if (null != this.menuService) {
            this.menuService.hideMenuRes(menuNode);
        }
    }

    /**
     * 基于配置的 AppRouteName以及 AppRoutePrefix 如果都存在 则使用其作为rootNode的父节点
     *
     * @param pageInfoNode 节点
     * @return 菜单树节点
     */
    private MenuNode transPageInfoNodeToMenuNodeAndWrapAppParent(PageInfoNode pageInfoNode) {
        // Adds an app-level parent node only when both the route name and the prefix are
        // configured; if either is null the page chain root is returned unwrapped.
        String appRouteName = AppContextUtil.getAppRouteName();
        String appRoutePrefix = AppContextUtil.getAppRoutePrefix();
        if (appRouteName == null || appRoutePrefix == null) {
            return transPageInfoNodeToMenuNode(pageInfoNode);
        }
        // The route name takes the first constructor slot, where page nodes put their Chinese
        // name, and the prefix takes the second, where they put the English name.
        MenuNode menuNode = new MenuNode(appRouteName, appRoutePrefix);
        menuNode.child = transPageInfoNodeToMenuNode(pageInfoNode);
        return menuNode;
    }

    /**
     * Recursively copies the single-child chain, so a root, module, page chain of three nodes
     * yields three linked menu nodes in the same order.
     */
    private MenuNode transPageInfoNodeToMenuNode(PageInfoNode pageInfoNode) {
        String enName = pageInfoNode.enName;
        String cnName = pageInfoNode.cnName;
        MenuNode menuNode = new MenuNode(cnName, enName);
        if (null != pageInfoNode.child) {
            menuNode.child = transPageInfoNodeToMenuNode(pageInfoNode.child);
        }
        return menuNode;
    }

    /**
     * 生成defaultStyle
     *
     * @param defaultStyleDTO
     * @throws LcdpException
     * @throws IOException
     */
    @Override
    public void defaultStyleGenerate(DefaultStyleDTO defaultStyleDTO) throws LcdpException, IOException {
        // Rebuilds the style cache and then regenerates both web and mobile default style files
        // from the given maps.
        Map<String, DefaultStyle> webDefaultStyle = defaultStyleDTO.getWebPage();
        Map<String, DefaultStyle> mobileDefaultStyle = defaultStyleDTO.getMobilePage();
        // 清空缓存即可清空defaultStyle
        this.defaultStyleCacheService.clear();
        // 将缓存放入Cache中,用于生成mobile还是web的默认样式
        for (Map.Entry<String, DefaultStyle> entry: webDefaultStyle.entrySet()) {
            // Entries are cached under the same "WebPage" and "MobilePage" type strings that
            // resolvePagePath checks.
            this.defaultStyleCacheService.update("WebPage", entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, DefaultStyle> entry: mobileDefaultStyle.entrySet()) {
            this.defaultStyleCacheService.update("MobilePage", entry.getKey(), entry.getValue());
        }

        ThemeVars themeVars = themeVarsService.get();
        Map<String, String> webThemeVars = (themeVars != null) ? themeVars.getWebPage() : null;
        Map<String, String> mobileThemeVars = (themeVars != null) ? themeVars.getMobilePage() : null;
        //生成前获取全部的theme 样式
        MergeResult mergeResultMobile = this.frontCodeGenerateService.defaultStyleGenerate(mobileDefaultStyle, mobileThemeVars);
        MergeResult mergeResultWeb = this.frontCodeGenerateService.defaultStyleGenerate(webDefaultStyle, webThemeVars);
        String webDefaultStylesJson = mergeResultWeb.getMergedCode();
        String mobileDefaultStylesJson = mergeResultMobile.getMergedCode();
        this.filePublishService.writeWebDefaultStyle(webDefaultStylesJson);
        List<MicroAppInfo> microAppInfoS = microAppInfoService.getMicroAppInfo();
        // The mobile styles are handed over with the full micro-app list, while the web styles are
        // written once.
        this.filePublishService.writeMobileDefaultStyle(mobileDefaultStylesJson,microAppInfoS);
    }

}

/*
 * Stores style schemes as pretty-printed JSON files named after the scheme with a .css.scheme
 * suffix, and turns them into CSS that the front-end project and the micro apps import. Every
 * read, write, delete and listing checks the shared-storage flag in the properties on each call.
 * It then goes either to the storage service by remote path or to the local file system by local
 * path, both resolved through the resource path service. Partial updates read the stored scheme,
 * replace only its web or only its mobile part, and write the whole scheme back. Publishing
 * renders a scheme's SCSS variables and theme variables into CSS files, while applying a scheme
 * edits custom.js and main.js in the target projects so the chosen CSS is imported, then rewrites
 * every stored scheme's applied flag.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentLibStyleProfiles;
import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentStyleSettings;
import com.garnedor.speedcode.codegenerator.core.generate.style.StyleScheme;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeColorProfiles;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeVars;
import com.garnedor.speedcode.codegenerator.core.publish.service.StyleSchemeService;
import com.garnedor.speedcode.codegenerator.core.publish.service.ThemeVarsService;
import com.garnedor.speedcode.common.annotation.ExceptionCatcher;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.MicroAppInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service whose collaborators all arrive through the constructor and are final, so it holds
 * no mutable state and every call works only against storage and project files.
 */
@Service
public class StyleSchemeServiceImpl implements StyleSchemeService {

    /**
     * 方案文件后缀名
     */
    private final String SCHEME_SUFFIX = ".css.scheme";

    /**
     * 配置信息
     */
    private final SpeedCodeProperties speedCodeProperties;

    /**
     * 资源处理
     */
    private final ResourcePathService resourcePathService;

    /**
     * 存储服务
     */
    private final StorageService storageService;

    /**
     * 前端代码构造器
     */
    private final FrontCodeGenerateService frontCodeGenerateService;

    /**
     * 微app信息
     */
    private final MicroAppInfoService microAppInfoService;

    /**
     * 主题变量
     */
    private final ThemeVarsService themeVarsService;

    /**
     * 构造器
     * @param speedCodeProperties 配置信息
     * @param resourcePathService 资源处理
     * @param storageService 存储服务
     * @param frontCodeGenerateService 前端代码构造器
     * @param microAppInfoService 微app信息
     * @param themeVarsService 主题变量
     */
    @Autowired
    public StyleSchemeServiceImpl(SpeedCodeProperties speedCodeProperties,
                                  ResourcePathService resourcePathService,
                                  StorageService storageService,
                                  FrontCodeGenerateService frontCodeGenerateService,
                                  MicroAppInfoService microAppInfoService,
                                  ThemeVarsService themeVarsService) {

        this.speedCodeProperties = speedCodeProperties;
        this.resourcePathService = resourcePathService;
        this.storageService = storageService;
        this.frontCodeGenerateService = frontCodeGenerateService;
        this.microAppInfoService = microAppInfoService;
        this.themeVarsService = themeVarsService;

    }

    /**
     * 保存或更新方案文件
     */
    @Override
    public void saveOrUpdate(StyleScheme styleScheme) throws IOException {

        // 存储信息
        String name = styleScheme.getName();
        // Jackson serializes the whole scheme, so nothing from the stored file is kept, unlike the
        // partial updates below which merge into what is stored.
        String content = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(styleScheme);
        write(name, content);

    }

    /**
     * 进行局部更新
     *
     * 注：现在传入updateWebPartially的styleScheme属性中，只有对应type的属性内容，另一type的内容为null，若对mobilePage的值进行更新，
     * 则这里会传null值进来，不能直接set。
     * @param styleScheme 更新后的内容
     * @throws IOException 异常
     */
    @Override
    public void updateWebPartially(StyleScheme styleScheme) throws IOException {

        // 存储信息
        String name = styleScheme.getName();
        // The stored scheme must already exist: readLocal lets FileUtils fail on a missing file
        // and readRemote throws FileNotFoundException, so a partial update cannot create a new
        // scheme.
        String originalJsonData = read(name);
        // Parsed with fastjson but written back with Jackson, so both libraries must map
        // StyleScheme's properties the same way for fields to survive the round trip.
        StyleScheme original = JSON.parseObject(originalJsonData, StyleScheme.class);

        // 主题色
        ThemeColorProfiles themeColor = Optional.ofNullable(original.getThemeColor()).orElseGet(ThemeColorProfiles::new);
        // Only the web half is replaced and the stored mobile half stays; if the request carries
        // no themeColor at all, the Optional chain yields null and the stored web theme colours
        // are cleared rather than kept.
        themeColor.setWebPage(Optional.ofNullable(styleScheme.getThemeColor()).map(ThemeColorProfiles::getWebPage).orElse(null));
        original.setThemeColor(themeColor);

        // 组件Scss变量
        ComponentLibStyleProfiles scssVars = Optional.ofNullable(original.getScssVars()).orElseGet(ComponentLibStyleProfiles::new);
        // Same pattern for component SCSS variables: a stored scheme lacking scssVars gets a fresh
        // profile so the setter has a target, and its mobilePage survives.
        scssVars.setWebPage(Optional.ofNullable(styleScheme.getScssVars()).map(ComponentLibStyleProfiles::getWebPage).orElse(null));
        original.setScssVars(scssVars);
        String content = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(original);
        // write runs the same name check and storage choice as read, so the file just read is the
        // one overwritten unless the storage flag changes between the two calls.
        write(name, content);
    }

    /**
     * 进行局部更新
     *
     * 注：现在传入updateMobilePartially的styleScheme属性中，只有对应type的属性内容，另一type的内容为null，若对webPage的值进行更新，
     *    则这里会传null值进来，不能直接set。
     * @param styleScheme 更新后的内容
     * @throws IOException 异常
     */
    @Override
    public void updateMobilePartially(StyleScheme styleScheme) throws IOException {

        // 存储信息
        String name = styleScheme.getName();
        String originalJsonData = read(name);
        StyleScheme original = JSON.parseObject(originalJsonData, StyleScheme.class);

        // 主题色
        ThemeColorProfiles themeColor = Optional.ofNullable(original.getThemeColor()).orElseGet(ThemeColorProfiles::new);
        // Mirror of updateWebPartially: only mobilePage comes from the request, a request without
        // themeColor clears the stored mobile colours, and webPage is left as stored.
        themeColor.setMobilePage(Optional.ofNullable(styleScheme.getThemeColor()).map(ThemeColorProfiles::getMobilePage).orElse(null));
        original.setThemeColor(themeColor);

        // 组件Scss变量
        ComponentLibStyleProfiles scssVars = Optional.ofNullable(original.getScssVars()).orElseGet(ComponentLibStyleProfiles::new);
        // Stored web SCSS variables are untouched; only the mobile map is swapped, and set to null
        // when the request has no scssVars.
        scssVars.setMobilePage(Optional.ofNullable(styleScheme.getScssVars()).map(ComponentLibStyleProfiles::getMobilePage).orElse(null));
        original.setScssVars(scssVars);
        String content = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(original);
        write(name, content);
    }

    /**
     * 读取方案内容
     *
     * @param name 方案名称
     * @return String 方案内容
     * @throws IOException 异常
     */
    private String read(String name) throws IOException {
        // Runs before any path is built, so a name with a slash or backslash never reaches the
        // path service; a null name passes and becomes the file name null.css.scheme through
        // string concatenation.
        checkName(name);
        // The flag is read on every call rather than cached, so read, write, delete and list all
        // follow the configuration current at that moment.
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            return readRemote(name);
        } else {
            return readLocal(name);
        }
    }

    /**
     * 读取方案内容（本地）
     *
     * @param name 方案名称
     * @return String 方案内容
     */
    private String readLocal(String name) throws IOException {

        // 存储地址
        String path = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getLocalPath();
        // Decoded as UTF-8 to match writeLocal; a missing file raises an IOException from
        // FileUtils rather than returning null.
        return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
    }

    /**
     * 读取方案内容（远程）
     *
     * @param name 方案名称
     * @return String 方案内容
     */
    private String readRemote(String name) throws IOException {

        // 存储地址
        String path = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getRemotePath();
        StorageResult<byte[]> result = storageService.downloadByPath(path);
        if (result.isSuccess()) {
            // Bytes are decoded as UTF-8, the encoding writeRemote uploads with.
            return new String(result.getData(), StandardCharsets.UTF_8);
        } else {
            // Any unsuccessful download is reported as FileNotFoundException carrying the remote
            // path, so callers cannot tell a missing scheme from another storage failure.
            throw new FileNotFoundException("remote: " + path);
        }
    }

    /**
     * 写入方案内容
     *
     * @param name 方案名称
     * @param content 内容
     */
    private void write(String name, String content) throws IOException {
        checkName(name);
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            writeRemote(name, content);
        } else {
            writeLocal(name, content);
        }
    }

    /**
     * 写入方案内容（本地）
     *
     * @param name 方案名称
     * @param content 内容
     */
    private void writeLocal(String name, String content) throws IOException {

        // 存储地址
        String path = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getLocalPath();
        // FileUtils creates missing parent directories and overwrites an existing file, so saving
        // replaces the scheme instead of appending to it.
        FileUtils.writeStringToFile(new File(path), content, StandardCharsets.UTF_8);
    }

    /**
     * 写入方案内容（远程）
     *
     * @param name 方案名称
     * @param content 内容
     */
    private void writeRemote(String name, String content) throws IOException {

        // 存储地址
        String path = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getRemotePath();
        // Content is uploaded as UTF-8 bytes; an unsuccessful result becomes an IOException naming
        // the remote path, so callers see one exception type for both backends.
        StorageResult<Boolean> result = storageService.uploadByPath(path, content.getBytes(StandardCharsets.UTF_8), true);
        if (!result.isSuccess()) {
            throw new IOException("remote: " + path);
        }
    }

    /**
     * 删除方案
     *
     * @param name 方案名称
     */
    @Override
    public void delete(String name) throws IOException {
        // Rejects names containing path separators before either delete helper builds a path.
        checkName(name);

        // 判断场景
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            deleteRemote(name);
        } else {
            deleteLocal(name);
        }
    }

    /**
     * 删除方案（本地）
     *
     * @param name 方案名称
     */
    private void deleteLocal(String name) throws IOException {

        // 存储地址
        String toDeleteFilePath = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getLocalPath();

        // 查询并且删除
        if (!StringUtils.isEmpty(toDeleteFilePath)) {
            File toDeleteFile = new File(toDeleteFilePath);
            // forceDelete throws when the file does not exist, so deleting an unknown scheme fails
            // with an IOException instead of passing silently.
            FileUtils.forceDelete(toDeleteFile);
        }
    }

    /**
     * 删除方案（远程）
     *
     * @param name 方案名称
     */
    private void deleteRemote(String name) throws IOException {

        // 存储地址
        String toDeleteFilePath = resourcePathService.projectStoreStyleScheme(name + SCHEME_SUFFIX).getRemotePath();
        // A failed remote delete is raised as an IOException, as a failed upload is in writeRemote.
        if (!storageService.deleteByPath(toDeleteFilePath, true).isSuccess()) {
            throw new IOException("remote: " + toDeleteFilePath);
        }
    }

    /**
     * 获取方案列表
     *
     * @return List 方案列表
     */
    @Override
    public List<JSONObject> getList() throws IOException {

        // 判断场景
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            return getListRemote();
        } else {
            return getListLocal();
        }
    }

    /**
     * 获取方案列表（本地）
     *
     * @return List 方案列表
     */
    private List<JSONObject> getListLocal() throws IOException {

        // 方案列表
        List<JSONObject> styleSchemes = new ArrayList<>();

        // 方案根目录
        File directory = new File(resourcePathService.projectStoreStyleScheme().getLocalPath());

        // A missing scheme directory yields an empty list rather than an error.
        if (directory.exists()) {

            // 获取根目录下所有文件
            Collection<File> styleSchemeFiles = FileUtils.listFiles(directory, null, false);

            // listFiles is called with no extension filter and recursion off, so only the top
            // level is scanned and the suffix check below does the filtering.
            for (File styleSchemeFile : styleSchemeFiles) {

                // 跳过非方案文件
                if (!styleSchemeFile.getName().endsWith(SCHEME_SUFFIX)) {
                    continue;
                }

                // 读取文件内容
                String styleSchemeJson = FileUtils.readFileToString(styleSchemeFile, StandardCharsets.UTF_8);
                // Parsed into a generic JSONObject rather than StyleScheme, so callers see every
                // stored property; one file with invalid JSON aborts the whole listing.
                JSONObject scheme = JSON.parseObject(styleSchemeJson);

                // 将方案加入列表
                styleSchemes.add(scheme);
            }

        }

        return styleSchemes;
    }

    /**
     * 获取方案列表（远程）
     *
     * @return List 方案列表
     */
    private List<JSONObject> getListRemote() throws IOException {

        // 方案根目录
        String directory = resourcePathService.projectStoreStyleScheme("/").getRemotePath();

        // 获取所有方案文件
        StorageResult<List<StorageEntity>> result = storageService.list(directory, SCHEME_SUFFIX, true);

        // Unlike the local listing, an unsuccessful result is an error here rather than an empty
        // list.
        if (result.isSuccess()) {
            List<StorageEntity> list = result.getData();
            // Scheme bodies come from each entity's content, so no further download per scheme is
            // made; suffix filtering is left to the storage service.
            return list.stream().map(storageEntity -> {

                byte[] data = storageEntity.getContent();
                String content = new String(data, StandardCharsets.UTF_8);
                return JSON.parseObject(content);
            }).collect(Collectors.toList());
        } else {
            throw new IOException("remote: " + directory);
        }
    }

    /**
     * 通过方案名称获取方案属性
     *
     * @param name 方案名称
     *
     * @return StyleScheme 方案内容
     */
    @Override
    public StyleScheme getByName(String name) throws IOException {
        // Goes through read, so the name check and the local or remote choice apply; fastjson then
        // maps the JSON onto StyleScheme.
        String styleSchemeJson = read(name);
        return JSON.parseObject(styleSchemeJson, StyleScheme.class);
    }

    /**
     * 发布css样式
     *
     * @param name         方案名称
     */
    @Override
    public void publish(String name) throws IOException, LcdpException {

        // 获取方案的ScssVars
        StyleScheme styleScheme = getByName(name);
        // The name stored inside the scheme, not the argument, names the CSS files, so it is
        // checked separately; a scheme stored with a null name would produce null.css.
        String schemeName = checkName(styleScheme.getName());
        ComponentLibStyleProfiles scssVars = styleScheme.getScssVars();

        // 获取Web端ScssVars
        Map<String, List<ComponentStyleSettings>> webScssVars = scssVars.getWebPage();
        // Theme variables are looked up by the argument name; when none exist both maps below stay
        // null and are passed as null to the CSS generator.
        ThemeVars themeVars = themeVarsService.get(name);

        Map<String, String> webThemeVars = themeVars!= null ? themeVars.getWebPage() : null;
        Map<String, String> mobileThemeVars = themeVars!= null ? themeVars.getMobilePage() : null;

        // 将ScssVars转化为css并写入文件
        if (null != webScssVars) {
            // Web CSS is generated once and written to a single file, e.g. scheme blue goes to the
            // configured web common style path plus /blue.css, overwriting any earlier publish.
            String webCommonCssJson = frontCodeGenerateService.getCommonCssJsonByScssVars("WebPage", webScssVars,webThemeVars);
            String webCommonStyleFilePath = speedCodeProperties.getWebCommonStylePath() + "/" + schemeName + ".css";
            FileUtils.writeStringToFile(new File(ToolUtil.pathFomatterByOS(webCommonStyleFilePath)), webCommonCssJson, StandardCharsets.UTF_8);
        }

        // 获取Mobile端ScssVars
        Map<String, List<ComponentStyleSettings>> mobileScssVars = scssVars.getMobilePage();

        // 将ScssVars转化为css并写入多个微app的对应文件
        if (null != mobileScssVars) {
            // Mobile CSS is generated once and the same text is written into every micro app at
            // workspace plus project path plus common style path plus /<name>.css; with no micro
            // apps nothing is written.
            String mobileCommonCssJson = frontCodeGenerateService.getCommonCssJsonByScssVars("MobilePage", mobileScssVars,mobileThemeVars);
            List<MicroAppInfo> microAppInfoList = microAppInfoService.getMicroAppInfo();
            for (MicroAppInfo microAppInfo : microAppInfoList) {
                String path = speedCodeProperties.getWorkspace() + microAppInfo.getProjectPath();
                String mobileCommonStyleFilePath = path +  speedCodeProperties.getCommonStylePath() + "/" + schemeName + ".css";
                FileUtils.writeStringToFile(new File(ToolUtil.pathFomatterByOS(mobileCommonStyleFilePath)), mobileCommonCssJson, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * 主题色应用
     * @param name, pageType 方案name，应用端
     * @return
     */
    @Override
    @ExceptionCatcher
    public SpeedCodeResponse<Boolean> styleApply(String name, String pageType) {
        // Failures are reported through the response rather than thrown: the catch below turns any
        // exception into error code 500 with data false and the exception message.
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        try {
            // 根据name获取StyleScheme.java
            StyleScheme styleScheme = getByName(name);

            // 向前端工程或微app中导入方案css，导入失败时答出其错误，不标记应用
            boolean unpublished = !styleScheme.getIsPublish();
            // The inverted publish flag is passed as importCss's rewrite argument, so an
            // unpublished scheme always has its CSS file touched while a published one only has it
            // created when missing; getIsPublish is unboxed here, so a scheme without the flag
            // throws and lands in the catch.
            SpeedCodeResponse<Boolean> imported = importCss(name, pageType, unpublished);
            // A failed import is returned as-is, so no scheme's applied flag changes when a target
            // project lacks main.js.
            if (!Boolean.TRUE.equals(imported.getData())) {
                return imported;
            }

            // 只将当前方案标记为已应用
            getList().forEach(json -> {
                // Every stored scheme is rewritten, so only the one whose name equals the argument
                // ends with isApply true and all others get false; an IOException is wrapped so it
                // can leave the lambda.
                try {
                    StyleScheme scheme = json.toJavaObject(StyleScheme.class);
                    scheme.setIsApply(Objects.equals(scheme.getName(), name));
                    saveOrUpdate(scheme);
                } catch (IOException e1) {
                    throw new UncheckedIOException(e1);
                }
            });
            response.setData(true);
        } catch (Exception e) {
            // This also receives the UncheckedIOException from the loop, so a failure partway
            // leaves earlier schemes already rewritten and later ones unchanged.
            e.printStackTrace();
            response.setErrorCode(500);
            response.setData(false);
            response.setErrorMsg(e.getMessage());
        }

        return response;
    }

    /**
     * Ensures the default theme import heads custom.js in every micro app and in the front
     * project; unlike importCss it touches neither main.js nor any CSS file.
     */
    @Override
    public void importDefault() throws LcdpException {
        List<MicroAppInfo> microAppInfoS = microAppInfoService.getMicroAppInfo();
        for (MicroAppInfo microAppInfo : microAppInfoS) {
            String mobilePath = speedCodeProperties.getWorkspace() + microAppInfo.getProjectPath();
            // The path is built with backslashes and passed raw; writeLines applies
            // pathFomatterByOS itself before opening the file.
            writeLines(mobilePath + "\\src\\custom.js" );
        }
        writeLines(ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath() + "\\src\\pages\\index\\custom.js"));
    }

    /**
     * 确保custom.js首行引入默认主题css
     * @param path custom.js路径
     */
    private void writeLines(String path) {
        File custom = new File(ToolUtil.pathFomatterByOS(path));
        if (!custom.exists()) {
            // Hutool's touch creates the file and its parent directories when absent, so a new
            // custom.js is read as an empty list next.
            FileUtil.touch(custom);
        }
        List<String> customList = FileUtil.readLines(custom, StandardCharsets.UTF_8);
        // An empty file just receives the import; otherwise only the first line is checked, e.g.
        // lines [a, default import] become [default import, a, default import] because the lower
        // copy is not seen.
        if (customList.size() == 0) {
            customList.add("import '@/assets/css/default_value.css'");
        } else {
            if (!customList.get(0).contains("import '@/assets/css/default_value.css'")) {
                customList.add(0, "import '@/assets/css/default_value.css'");
            }
        }
        // The file is written back even when no line was added.
        FileUtil.writeLines(customList, custom, StandardCharsets.UTF_8);

    }


    /**
     * 向前端工程和微app中导入css，以及引入css的js
     * @param name 方案名称
     * @param pageType 应用端
     * @param isPublish 是否重新写入css文件
     * @return Boolean 是否成功
     */
    @Override
    public SpeedCodeResponse<Boolean> importCss(String name, String pageType, boolean isPublish) throws LcdpException, IOException {
        // Returns data false with code 500 when a target main.js is missing and data true with
        // code 200 otherwise; IO errors from hutool or the checked exceptions are thrown, not put
        // into the response.
        SpeedCodeResponse<Boolean> response = new SpeedCodeResponse<>();
        checkName(name);

        // The line custom.js must contain, e.g. name blue gives import '@/assets/css/blue.css'.
        String importLine = "import '@/assets/css/"+name+".css'";

        // Any pageType other than exactly web, including null, takes the micro app branch.
        if ("web".equals(pageType)) {

            String webPath = speedCodeProperties.getFrontProjectPath();
            //向前端工程assets/css中写入/更新css文件
            File styleCss = new File(ToolUtil.pathFomatterByOS(webPath + "\\src\\assets\\css\\"+name+".css"));
            // touch only creates the file or updates its timestamp; no CSS content is written
            // here.
            if (isPublish || !styleCss.exists()) {
                FileUtil.touch(styleCss);
            }

            File customJS = new File(ToolUtil.pathFomatterByOS(webPath + "\\src\\pages\\index\\custom.js"));
            if (!customJS.exists()) {
                FileUtil.touch(customJS);
            }
            List<String> customLineS = FileUtil.readLines(customJS, "utf-8");
            // 只保留默认主题的引入语句
            customLineS.removeIf(customLine -> !customLine.equals("import '@/assets/css/default_value.css'"));

            // The flag is overwritten on each pass and the loop stops at the first match, so it
            // ends true only if some line equals importLine; after the filter above that can
            // happen only when name is default_value.
            AtomicBoolean isExist = new AtomicBoolean(false);
            for (String customLine: customLineS) {
                isExist.set(customLine.equals(importLine));
                if (isExist.get()) {
                    break;
                }
            }
            if (!isExist.get()) {
                // The default theme import goes first and any other is appended, e.g. custom.js
                // holding the default import and a blue import, applying red, ends as [default
                // import, red import] since the filter dropped blue.
                if ("default_value".equals(name)) {
                    customLineS.add(0,importLine);
                } else {
                    customLineS.add(importLine);
                }
            }
            // custom.js is written before main.js is checked, so a missing main.js still leaves
            // custom.js changed.
            FileUtil.writeLines(customLineS, customJS, "utf-8");
            String mainJsPath = speedCodeProperties.getFrontProjectPath() + "\\src\\main.js";
            if (!new File(ToolUtil.pathFomatterByOS(mainJsPath)).exists()) {
                response.setErrorCode(500);
                response.setData(false);
                response.setErrorMsg("main.js不存在，请确认项目工程路径");
                return response;
            }
            // Adds import './custom' to main.js only when no line already equals it.
            importCustom(mainJsPath);
        } else {
            //向微app的assets/css中写入/更新css文件
            List<MicroAppInfo> microAppInfoS = microAppInfoService.getMicroAppInfo();
            // Micro apps are handled in list order; a missing main.js returns at once, leaving
            // earlier apps changed and later ones untouched.
            for (MicroAppInfo microAppInfo : microAppInfoS) {
                String mobilePath = speedCodeProperties.getWorkspace() + microAppInfo.getProjectPath();
                String styleCssPath = mobilePath + "\\src\\assets\\css\\"+name+".css";
                styleCssPath = ToolUtil.pathFomatterByOS(styleCssPath);
                File styleCss = new File(styleCssPath);
                // Same rule as the web branch: the CSS file is only touched, never filled, here.
                if (isPublish || !styleCss.exists()) {
                    FileUtil.touch(styleCss);
                }

                String customJsPath = ToolUtil.pathFomatterByOS(mobilePath + "\\src\\custom.js");
                File customJs = new File(customJsPath);
                if (!customJs.exists()) {
                    FileUtil.touch(customJs);
                }
                List<String> customLineS = FileUtil.readLines(customJs, "utf-8");
                // 只保留默认主题的引入语句
                customLineS.removeIf(customLine -> !customLine.equals("import '@/assets/css/default_value.css'"));

                AtomicBoolean isExist = new AtomicBoolean(false);
                for (String customLine: customLineS) {
                    isExist.set(customLine.equals(importLine));
                    if (isExist.get()) {
                        break;
                    }
                }
                // In the micro app branch, main.js is updated only when the import line was
                // missing. When it was already present, the filtered list is still written back.
                if (!isExist.get()) {
                    // Same ordering as the web branch: default_value first, any other scheme after
                    // the kept default line.
                    if ("default_value".equals(name)) {
                        customLineS.add(0,importLine);
                    } else {
                        customLineS.add(importLine);
                    }
                    FileUtil.writeLines(customLineS, customJs, "utf-8");
                    String mainJsPath = speedCodeProperties.getWorkspace() + microAppInfo.getProjectPath() + "\\src\\main.js";
                    if (!new File(ToolUtil.pathFomatterByOS(mainJsPath)).exists()) {
                        response.setErrorCode(500);
                        response.setData(false);
                        response.setErrorMsg("main.js不存在，请确认项目工程路径");
                        return response;
                    }
                    importCustom(mainJsPath);
                } else {
                    FileUtil.writeLines(customLineS, customJs, "utf-8");
                }
            }
        }
        response.setData(true);
        response.setErrorCode(200);
        return response;
    }

    /**
     * 校验方案名称为单一文件名（不含路径分隔符）
     * @param name 方案名称
     * @return String 方案名称
     */
    private String checkName(String name) {
        // Only slash and backslash are rejected; null and empty names pass, and the name is
        // returned unchanged so a caller can check and use it in one expression.
        if (name != null && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)) {
            throw new IllegalArgumentException("invalid scheme name: " + name);
        }
        return name;
    }

    /**
     * 在main.js中引入custom.js（若尚未引入）
     * @param mainJsPath main.js路径
     */
    private void importCustom(String mainJsPath) {
        // Normalized here because callers pass paths built with backslashes.
        mainJsPath = ToolUtil.pathFomatterByOS(mainJsPath);
        List<String> mainJsList = FileUtil.readLines(mainJsPath, "utf-8");
        String importStr = "import './custom'";
        // Only a line exactly equal to import './custom' counts, so a variant with a semicolon or
        // double quotes is not recognised and the line is appended again.
        AtomicBoolean isMissing = new AtomicBoolean(true);
        mainJsList.forEach(str -> {
            if (str.equals(importStr)) {
                isMissing.set(false);
            }
        });
        if (isMissing.get()) {
            mainJsList.add(importStr);
            // main.js is rewritten only when the import was added, so an already wired main.js is
            // left as it is.
            FileUtil.writeLines(mainJsList, new File(mainJsPath), "utf-8");
        }
    }

}

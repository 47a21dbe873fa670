/*
 * Stores, loads and deletes theme variable sets as JSON documents, one per theme name, under a
 * theme-vars folder of the project store. Each named operation checks the shared-storage scene
 * flag and routes to a local-file variant or a remote storage-service variant, both addressed by
 * the same theme-vars/name path segments. The no-argument overloads act on the fixed name
 * .current, which holds the theme currently applied to the project. Reads parse with fastjson
 * while writes serialize with Jackson's pretty printer, so the stored document is indented JSON. A
 * missing theme reads as null, and deleting an absent one is not an error.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeVars;
import com.garnedor.speedcode.codegenerator.core.publish.service.ThemeVarsService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 主题变量服务实例
 */
@Service
public class ThemeVarsServiceImpl implements ThemeVarsService {

    // 存放主题变量的文件夹名称
    private static final String THEME_VARS_FOLDER = "theme-vars";

    // 正在应用的主题名称
    private static final String CURRENT_APPLIED = ".current";

    private static final String SUFFIX = ".vars";

    private final SpeedCodeProperties speedCodeProperties;

    private final ResourcePathService resourcePathService;

    private final StorageService storageService;

    /**
     * Spring injects all three collaborators once; the properties object is queried on every call,
     * so the routing choice is never cached in this bean.
     */
    @Autowired
    public ThemeVarsServiceImpl(SpeedCodeProperties speedCodeProperties, ResourcePathService resourcePathService,
                                StorageService storageService) {
        this.speedCodeProperties = speedCodeProperties;
        this.resourcePathService = resourcePathService;
        this.storageService = storageService;
    }

    /**
     * 获取项目正在应用的主题变量
     *
     * @return 如果不存在，则返回null
     * @throws IOException 访问文件失败
     */
    @Override
    public ThemeVars get() throws IOException {
        // Delegates with the reserved name .current, so the applied theme is just another entry in
        // the same folder and is also reachable through get(".current").
        return get(CURRENT_APPLIED);
    }

    /**
     * 根据名称获取主题变量
     *
     * @param name 主题名称
     * @return 主题变量
     * @throws IOException 访问文件失败
     */
    @Override
    public ThemeVars get(String name) throws IOException {
        // The branch is evaluated per call rather than fixed at construction, so local and remote
        // access always follow the current scene setting.
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            return getRemote(name);
        } else {
            return getLocal(name);
        }
    }

    private ThemeVars getLocal(String name) throws IOException {

        // Resolves the local path for theme-vars/name; a missing file means the theme was never
        // saved and yields null instead of an exception.
        File file = new File(resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getLocalPath());
        if (!file.exists()) {
            return null;
        }

        // The file is decoded as UTF-8, the same charset saveOrUpdateLocal writes with, so
        // non-ASCII theme values survive the round trip.
        String themeVarsJson = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        return JSON.parseObject(themeVarsJson, ThemeVars.class);
    }

    private ThemeVars getRemote(String name) throws IOException {

        String path = resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getRemotePath();
        // Downloads the whole document as bytes; the result's success flag and code then decide
        // between parsed data, null and an exception.
        StorageResult<byte[]> result = storageService.downloadByPath(path);
        if (result.isSuccess()) {
            String themeVarsJson = new String(result.getData(), StandardCharsets.UTF_8);
            return JSON.parseObject(themeVarsJson, ThemeVars.class);
        }

        // A not-found code maps to null, so remote mode reports an absent theme the same way
        // getLocal does.
        if (result.getCode() == CodeEnum.CODE_NOT_FILE_FOUND.getCode().intValue()) {
            return null;
        }

        // Any other failure becomes an IOException carrying the storage service message, matching
        // the checked exception of the local variant.
        throw new IOException(result.getMsg());
    }

    /**
     * 保存或更新主题变量
     *
     * @param themeVars 主题变量
     * @throws IOException 访问文件失败
     */
    @Override
    public void saveOrUpdate(ThemeVars themeVars) throws IOException {
        // Writes under .current, replacing whatever theme was applied before.
        saveOrUpdate(CURRENT_APPLIED, themeVars);
    }

    /**
     * 保存或更新主题变量文件
     *
     * @param name      主题名称
     * @param themeVars 主题变量
     * @throws IOException 访问文件失败
     */
    @Override
    public void saveOrUpdate(String name, ThemeVars themeVars) throws IOException {
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            saveOrUpdateRemote(name, themeVars);
        } else {
            saveOrUpdateLocal(name, themeVars);
        }
    }

    private void saveOrUpdateLocal(String name, ThemeVars themeVars) throws IOException {
        String root = resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER}).getLocalPath();
        File directory = new File(root);
        // Creates the theme-vars folder on first save; if it is absent and cannot be created, the
        // save stops with IOException before any file is written.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("创建文件夹失败 " + root);
        }

        File file = new File(resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getLocalPath());
        // Output is indented JSON, and writeStringToFile replaces any previous content, which is
        // what lets one method serve as both save and update.
        String themeVarsJson = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(themeVars);
        FileUtils.writeStringToFile(file, themeVarsJson, StandardCharsets.UTF_8);
    }

    private void saveOrUpdateRemote(String name, ThemeVars themeVars) throws IOException {

        String path = resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getRemotePath();
        String themeVarsJson = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(themeVars);
        byte[] content = themeVarsJson.getBytes(StandardCharsets.UTF_8);

        // The whole document is uploaded in one call; a failed result is turned into IOException
        // with the service message.
        StorageResult<Boolean> result = storageService.uploadByPath(path, content, true);
        if (!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
    }

    /**
     * 删除正在应用的主题变量
     *
     * @throws IOException 访问文件失败
     */
    @Override
    public void delete() throws IOException {
        delete(CURRENT_APPLIED);
    }

    /**
     * 删除主题变量
     *
     * @param name 主题名称
     * @throws IOException 访问文件失败
     */
    @Override
    public void delete(String name) throws IOException {
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            deleteRemote(name);
        } else {
            deleteLocal(name);
        }
    }

    private void deleteLocal(String name) throws IOException {

        File file = new File(resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getLocalPath());
        // Deleting an absent theme returns quietly, so repeated deletes are harmless; forceDelete
        // throws IOException if an existing file cannot be removed.
        if (!file.exists()) {
            return;
        }

        FileUtils.forceDelete(file);
    }

    private void deleteRemote(String name) throws IOException {

        String path = resourcePathService.projectStore(new String[]{THEME_VARS_FOLDER, name}).getRemotePath();
        StorageResult<Boolean> result = storageService.deleteByPath(path, true);
        if (result.isSuccess()) {
            return;
        }

        // A not-found code counts as already deleted, keeping remote deletes as tolerant as
        // deleteLocal; every other failure becomes IOException.
        if (result.getCode() == CodeEnum.CODE_NOT_FILE_FOUND.getCode().intValue()) {
            return;
        }

        throw new IOException(result.getMsg());
    }
}

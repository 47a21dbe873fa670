/*
 * Writes generated source text, such as Vue pages, mobile router scripts, Java code, API clients,
 * datasource config, listeners and style sheets, to disk, and reads a published file back. Each
 * write method builds a target path and passes it to writeStringToFile, which normalizes it with
 * ToolUtil.pathFomatterByOS and writes UTF-8. The path comes from a SpeedCodeProperties base
 * directory, from a ResourcePathService lookup keyed by the current app code prefix, or from a
 * root the caller supplies.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.FilePublishService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 文件发布服务实现类
 */
@Service
public class FilePublishServiceImpl implements FilePublishService {

    @Autowired
    private SpeedCodeProperties speedCodeProperties;

    @Autowired
    ResourcePathService resourcePathService;

    @Override
    public String writeVueCode(String fileContent, String modulePath, String pageName) throws IOException {
        // The page file name is pageName plus the configured page suffix, and the resolved local
        // path is what gets returned.
        String filePath = resourcePathService.webProjectVue(AppContextUtil.getAppCodePrefix(),modulePath, pageName + speedCodeProperties.getPageSuffix()).getLocalPath();
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
        return filePath;
    }

    @Override
    public void writeMobileCode(String fileContent, String modulePath, String pageName, String vueRootPath) throws IOException {
        // Pages land under root/src/views/module/; for root "/app", module "user" and page "List"
        // on Unix, the path is "/app/src/views/user/List" followed by the page suffix.
        vueRootPath += File.separator + "src" + File.separator + "views";
        vueRootPath = complementFilePath(vueRootPath);
        modulePath = complementFilePath(modulePath);
        String filePath = vueRootPath + modulePath + pageName + speedCodeProperties.getPageSuffix();
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
    }

    @Override
    public void writeMobileRouterCode(String fileContent, String modulePath, String pageName, String vueRootPath) throws IOException {
        vueRootPath = complementFilePath(vueRootPath);
        modulePath = complementFilePath(modulePath);

        // The forward slashes in this literal are left for pathFomatterByOS to adapt to the
        // running OS.
        String filePath = vueRootPath + "/src/router/" + modulePath + pageName + ".js";
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
    }

    /**
     * Adds File.separator only when it is missing, so "user" becomes "user/" on Unix while "user/"
     * is unchanged; a trailing separator of another OS does not count.
     */
    private static String complementFilePath(String path) {
        boolean isModulePathEndWithSeparator = path.endsWith(File.separator);
        if (!isModulePathEndWithSeparator) {
            path += File.separator;
        }
        return path;
    }

    @Override
    public String writeMVCCode(String fileContent, String modulePath) throws IOException {
        // No separator is inserted between the base path and modulePath, so modulePath supplies
        // any leading separator and the file name.
        String filePath = speedCodeProperties.getJavaGeneratePath() + modulePath;
        filePath = ToolUtil.pathFomatterByOS(filePath);
        return writeStringToFile(fileContent, filePath);
    }

    @Override
    public void writeDatasourceCode(String fileContent) throws IOException {
        String filePath = speedCodeProperties.getDatasourceStorePath();
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
    }

    @Override
    public String writeApiCode(String fileContent, String modulePath) {
        // This path is not normalized here; writeStringToFile does that before writing.
        String filePath = speedCodeProperties.getFrontApiAbPath() + modulePath;
        return writeStringToFile(fileContent, filePath);
    }

    @Override
    public String writeWebApiCode(String fileContent, String modulePath) {
        String filePath = resourcePathService.webProjectApi(AppContextUtil.getAppCodePrefix(), modulePath).getLocalPath();
        filePath = ToolUtil.pathFomatterByOS(filePath);
        return writeStringToFile(fileContent, filePath);
    }

    /**
     * apiPath is already a complete file path chosen by the caller.
     */
    @Override
    public String writeIonicApiCode(String fileContent, String apiPath) {
        apiPath = ToolUtil.pathFomatterByOS(apiPath);
        return writeStringToFile(fileContent, apiPath);
    }

    @Override
    public void writeWorkListener(String fileContent, String modulePath) {
        String filePath = speedCodeProperties.getBpmListenerPath() + modulePath;
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
    }

    @Override
    public void writeWebDefaultStyle(String fileContent) {
        String filePath = speedCodeProperties.getWebDefaultStyleFilePath();
        filePath = ToolUtil.pathFomatterByOS(filePath);
        writeStringToFile(fileContent, filePath);
    }

    @Override
    public void writeMobileDefaultStyle(String fileContent, List<MicroAppInfo> microAppInfoS) {
        // The same content is written once per micro-app project, and an empty list writes
        // nothing.
        for (MicroAppInfo microAppInfo : microAppInfoS) {
            // The backslashes in this literal are converted by pathFomatterByOS, so the path also
            // works on non-Windows systems.
            String filePath = speedCodeProperties.getWorkspace() + microAppInfo.getProjectPath() + "\\src\\assets\\css\\default_value.css";
            filePath = ToolUtil.pathFomatterByOS(filePath);
            writeStringToFile(fileContent, filePath);
        }
    }

    @Override
    public String writeStringToFile(String content, String filePath) {
        filePath = ToolUtil.pathFomatterByOS(filePath);
        try {
            // Commons IO creates missing parent directories and replaces any existing file
            // content.
            FileUtils.writeStringToFile(new File(filePath), content, "UTF-8");
        } catch (IOException e) {
            // The exception is wrapped as unchecked so that callers without a throws clause, like
            // writeApiCode, can still call this method.
            throw new UncheckedIOException(e);
        }
        return filePath;
    }

    @Override
    public String readCurrentPublishedFile(String filePath) throws IOException {
        // An empty path or a missing file gives null rather than an exception, so callers must
        // handle the case where nothing was published yet.
        if (ToolUtil.isNotEmpty(filePath)) {
            File currentFile = new File(filePath);
            if (currentFile.exists()) {
                return FileUtils.readFileToString(currentFile, StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}

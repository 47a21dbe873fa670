/*
 * Keeps an id-to-file-path map in a single JSON file and reads file contents by path. The store
 * location is built in the constructor from the project path, the project root path and a fixed
 * suffix. Each save reads the whole file into a map, puts one entry and rewrites the file, and
 * each lookup rereads the file, so the file on disk is the only state and nothing is cached in
 * memory.
 */
package com.garnedor.speedcode.file.version.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.version.service.FilePathService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 文件滚动发布-导出单个文件时文件路径记录接口实现
 *
 */
@Service
public class FilePathServiceImpl implements FilePathService {

    private static final String FILE_PATH_STORE = "/publish/file_path/file_path.json";

    /**
     * Static, so all instances share it and it holds the value computed by the most recently run
     * constructor.
     */
    private static String FILE_PATH_STORE_PATH = "";

    @Autowired
    public FilePathServiceImpl(SpeedCodeProperties speedCodeProperties) {
        String projectPath = speedCodeProperties.getProjectPath();
        String storeRootPath = speedCodeProperties.getProjectRootPath();
        // Plain concatenation with no separator added: projectPath "/srv/app" and root "/store"
        // give "/srv/app/store/publish/file_path/file_path.json".
        this.FILE_PATH_STORE_PATH = projectPath + storeRootPath + FILE_PATH_STORE;
    }

    /**
     * 根据发布传输过来的id生成对应的一个文件路径map存储
     *
     * @param id
     * @param filePath
     * @throws IOException
     */
    @Override
    public void saveFilePathWithId(String id, String filePath) throws IOException {
        File file = new File(FILE_PATH_STORE_PATH);
        Map<String, String> filePathMap = getFilePathMap();
        // An id already present is overwritten, so each id keeps only its latest path.
        filePathMap.put(id, filePath);
        // Written with Jackson pretty printing and read back with fastjson in getFilePathMap;
        // commons-io creates missing parent directories on write.
        FileUtils.writeStringToFile(file, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(filePathMap), StandardCharsets.UTF_8);
    }

    /**
     * 通过id获取对应的文件路径
     *
     * @param id
     * @return
     * @throws IOException
     */
    @Override
    public String getFilePathById(String id) throws IOException {
        Map<String, String> filePathMap = getFilePathMap();
        // Returns null when the id is absent, including when the store file does not exist yet.
        return filePathMap.get(id);
    }

    private Map<String, String> getFilePathMap() throws IOException {
        File file = new File(FILE_PATH_STORE_PATH);
        // Before the first save there is no file; returning an empty mutable map lets
        // saveFilePathWithId add to it.
        if (!file.exists()) {
            return new HashMap<>();
        }
        String filePathMapJson = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        return JSONObject.parseObject(filePathMapJson, new TypeReference<HashMap<String, String>>(){});
    }

    /**
     * 读取该文件内容
     *
     * @param currentFilePath
     * @return
     * @throws IOException
     */
    @Override
    public String getFileContent(String currentFilePath) throws IOException {
        if (ToolUtil.isNotEmpty(currentFilePath)) {
            File currentFile = new File(currentFilePath);
            if (currentFile.exists()) {
                return FileUtils.readFileToString(currentFile, StandardCharsets.UTF_8);
            }
        }
        // Null both for an empty path and for a path that does not exist, so callers cannot tell
        // these two cases apart.
        return null;
    }
}

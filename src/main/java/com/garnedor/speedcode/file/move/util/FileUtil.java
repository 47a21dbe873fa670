/*
 * Walks folder trees either into one flat list of files or into a map keyed by depth and relative
 * folder. It also reads files as JSON objects and writes JSON objects back to paths that are
 * paired by index. Reading and walking tolerate bad input by returning null or adding nothing.
 * Writing stops at the first IOException and leaves the files already written in place.
 */
package com.garnedor.speedcode.file.move.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 文件移动用到的文件操作
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除文件或文件夹（含其下所有内容）
     *
     * @param file 文件或文件夹
     */
    public static void deleteFolder(File file) {
        // deleteQuietly accepts null and swallows failures, so the caller gets no signal if
        // anything is left behind.
        FileUtils.deleteQuietly(file);
    }

    /**
     * 收集文件夹下所有层级的文件
     *
     * @param path     文件夹
     * @param fileList 收集结果
     */
    public static void getFiles(String path, List<File> fileList) {
        // listFiles gives null for a path that is not a readable directory, so a plain file or a
        // missing folder adds nothing.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Folders are descended into but never added. Results are appended to whatever
            // fileList already holds.
            if (file.isDirectory()) {
                getFiles(file.getPath(), fileList);
            } else {
                fileList.add(file);
            }
        }
    }

    /**
     * 将内容逐个写到对应路径，内容为null时写空文件
     *
     * @param dataList 文件内容
     * @param urlList  与内容按序对应的路径
     * @return 是否全部写入
     * @throws IOException IO异常
     */
    public static boolean generateJsonFile(List<JSONObject> dataList, List<String> urlList) throws IOException {
        // Mismatched sizes write nothing and return false. Otherwise true comes back only after
        // every file is written, because an IOException propagates.
        if (dataList.size() != urlList.size()) {
            return false;
        }
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject data = dataList.get(i);
            // A null entry produces an empty file rather than the text "null".
            String content = data == null ? "" : JSON.toJSONString(data, SerializerFeature.PrettyFormat);
            // writeStringToFile creates missing parent folders and overwrites an existing file.
            FileUtils.writeStringToFile(new File(urlList.get(i)), content, StandardCharsets.UTF_8);
        }
        return true;
    }

    /**
     * 读取一个JSON文件
     *
     * @param path 文件路径
     * @return 文件内容，不是JSON对象时为null
     * @throws FileNotFoundException 文件不存在
     */
    public static JSONObject readOneFile(String path) throws FileNotFoundException {
        File file = new File(path);
        // A folder or a missing path throws. An existing file that can't be read or parsed returns
        // null instead, so callers can tell the two cases apart.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        try {
            return JSON.parseObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } catch (IOException | JSONException | ClassCastException e) {
            return null;
        }
    }

    /**
     * 按层级收集文件夹下的文件与文件夹，键为“层级:所在文件夹相对根的路径”，第一层为“0:”
     *
     * @param path         文件夹
     * @param levelFileMap 收集结果
     * @param level        path 所在层级
     * @param root         根文件夹
     */
    public static void getLayeredFiles(String path, Map<String, List<File>> levelFileMap, int level, String root) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        // Example: a walk started at root /p with level 0 gives key "0:" for /p itself, "1:a" for
        // /p/a and "2:a/b" for /p/a/b. The separator is the platform's own.
        String catalog = new File(root).toPath().relativize(new File(path).toPath()).toString();
        // The list is registered before the loop, so an empty folder still gets an empty list
        // under its key.
        List<File> levelFiles = levelFileMap.computeIfAbsent(level + ":" + catalog, key -> new ArrayList<>());
        for (File file : files) {
            // Unlike getFiles, folders are added to their parent's list as well as walked.
            levelFiles.add(file);
            if (file.isDirectory()) {
                getLayeredFiles(file.getPath(), levelFileMap, level + 1, root);
            }
        }
    }
}

/*
 * Manages custom component groups, each stored as a single ".meta" JSON file inside its category's
 * directory, and the cover images uploaded for them. To find where a group lives, the code scans
 * the components root for the category's meta JSON and reads its "libName". The group file then
 * sits at root/libName/category/name.meta. Delete chains two scans: group name to category and
 * cover, then category to library. Cover images live under a separate configured folder, and every
 * cover file name passes through resolveCoverFile, which rejects names that resolve outside that
 * folder. Successful changes evict the file-mapping cache.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.CustomComponentGroupInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentGroupInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 自定义组信息
 */
@Service("CustomComponentGroupInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class CustomComponentGroupInfoServiceImpl implements CustomComponentGroupInfoService {

    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private SpeedCodeProperties speedCodeProperties;

    /**
     * Writes a new group meta file and fails with FILE_ALREADY_EXIST if one is already there. IO
     * errors from the write propagate as IOException.
     */
    @Override
    public void create(CustomComponentGroupInfo customComponentGroupInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        File file = new File(ToolUtil.pathFomatterByOS(rootPath));
        List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        iterator(file, jsonObjects, customComponentGroupInfo.getCategory());
        String libName = "";
        // When no category meta is found, libName stays "". For example, with root "/r", category
        // "cat" and name "g", the path "/r/" + "/cat/g.meta" collapses to "/r/cat/g.meta",
        // directly under the root.
        if (jsonObjects.size() != 0) {
            libName = getCurrFileInfo(jsonObjects).getString("libName");
        }
        String parentPath = libName+File.separator + customComponentGroupInfo.getCategory();
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + customComponentGroupInfo.getName()+".meta",rootPath));
        // Containment is checked before existence, so a name that escapes the root reports
        // NOT_FOUND_FILE even if the file exists.
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, customComponentGroupInfo.getName());
        }
        // 若文件名已存在，则抛出异常
        if (mateFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, mateFile.getAbsolutePath());
        }
        // 写入文件
        FileUtils.writeStringToFile(mateFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentGroupInfo), "UTF-8", false);
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Same path resolution as create, but the meta file must already exist, and it is then
     * overwritten with the new JSON.
     */
    @Override
    public void updateFileMeta(CustomComponentGroupInfo customComponentGroupInfo) throws IOException, LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        File file = new File(ToolUtil.pathFomatterByOS(rootPath));
        List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        iterator(file, jsonObjects, customComponentGroupInfo.getCategory());
        String libName = "";
        if (jsonObjects.size() != 0) {
            libName = getCurrFileInfo(jsonObjects).getString("libName");
        }
        String parentPath = libName+File.separator + customComponentGroupInfo.getCategory();
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + customComponentGroupInfo.getName()+".meta",rootPath));
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, customComponentGroupInfo.getName());
        }
        // 若文件不存在，则抛出异常
        if (!mateFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, customComponentGroupInfo.getName());
        }
        // 写入文件
        FileUtils.writeStringToFile(mateFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentGroupInfo), "UTF-8");
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void delete(String name) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        File file = new File(ToolUtil.pathFomatterByOS(rootPath));
        List<JSONObject> categoryJsonObjects = new ArrayList<JSONObject>();
        // The first scan finds the group's own meta JSON by its name, to learn its category and
        // cover image name.
        iterator(file, categoryJsonObjects, name);
        String cover = "";
        String category = "";
        if (categoryJsonObjects.size() != 0) {
            category = getCurrFileInfo(categoryJsonObjects).getString("category");
            cover = getCurrFileInfo(categoryJsonObjects).getString("cover");
        }
        List<JSONObject> groupJsonObjects = new ArrayList<JSONObject>();
        // The second scan finds the category's meta JSON by the category name, to learn the
        // library folder.
        iterator(file, groupJsonObjects, category);
        String libName = "";
        if (groupJsonObjects.size() != 0) {
            libName = getCurrFileInfo(groupJsonObjects).getString("libName");
        }
        String parentPath = libName+File.separator + category;
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + name +".meta",rootPath));
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, name);
        }
        try {
            // The meta file is deleted first; a missing file makes forceDelete throw, giving
            // FILE_DELETE_FAIL. The cover is removed only after that, and delCover can throw its
            // own FILE_DELETE_FAIL.
            FileUtils.forceDelete(mateFile);
            delCover(cover);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, mateFile.getAbsolutePath());
        }
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 图片上传
     *
     * @param file
     * @return
     */
    @Override
    public SpeedCodeResponse<String> upload(MultipartFile file) throws LcdpException {
        // Stores an uploaded cover image under its original file name in the cover folder, and
        // returns that name as the response data.
        String fileSavePath = speedCodeProperties.getProjectAndCustomComponentCoverPath();
        SpeedCodeResponse<String> response = new SpeedCodeResponse<>();
        String fileName = file.getOriginalFilename();
        try {
            File target = resolveCoverFile(fileSavePath, fileName);
            // A null target means the name resolves outside the cover folder or could not be made
            // canonical. This LcdpException is not an IOException, so it leaves the method
            // unchanged.
            if (target == null) {
                throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, fileName);
            }
            File fileSave = new File(fileSavePath);
            // The cover folder is created on first upload, after the name check and before the
            // transfer.
            if (!fileSave.exists()) {
                FileUtils.forceMkdir(fileSave);
            }
            file.transferTo(target);
            response.setData(fileName);
            return response;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, fileName);
        }
    }

    @Override
    public void delCover(String fileName) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentCoverPath();
        File file = resolveCoverFile(ToolUtil.pathFomatterByOS(rootPath), fileName);
        if (file != null && file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, file.getAbsolutePath());
            }
            // 清理缓存
            fileMappingService.fileMappingCacheEvict();
        }
    }

    /**
     * Streams a cover image to the HTTP response, setting the content type from the file
     * extension.
     */
    @Override
    public void getFile(String fileName, HttpServletResponse response) throws IOException, LcdpException {
        String fileSavePath = speedCodeProperties.getProjectAndCustomComponentCoverPath();
        File file = resolveCoverFile(fileSavePath, fileName);
        if (file == null) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, fileName);
        }
        //从后面截取获取到文件后缀,然后进行判断判断
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        // Only exact "jpg", "JPG", "png" and "PNG" set a content type. Other extensions, such as
        // "Jpg", leave it unset.
        if (ext.equals("jpg")) {
            response.setContentType("image/jpeg");
        } else if (ext.equals("JPG")) {
            response.setContentType("image/jpeg");
        } else if (ext.equals("png")) {
            response.setContentType("image/png");
        } else if (ext.equals("PNG")) {
            response.setContentType("image/png");
        }

        // The content type is set before this existence check, so a missing file still has a type
        // set when NOT_FOUND_FILE is thrown.
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);
            try {
                OutputStream outputStream = new BufferedOutputStream(response.getOutputStream());
                // Copies in 10 KB chunks. The output stream is closed only on success, while the
                // input stream is closed in finally on every path.
                byte[] buff = new byte[1024 * 10];
                int n;
                while ((n = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, n);
                }
                outputStream.flush();
                outputStream.close();
            } finally {
                inputStream.close();
            }
        } else {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, file.getAbsolutePath());
        }
    }

    /**
     * Canonicalises both paths, which collapses "..", and accepts the target only if it lies under
     * the base plus a trailing separator. For example, base "/c" with "a.png" gives "/c/a.png",
     * which is returned; with "../x.png" it gives "/x.png", which returns null. An IOException
     * also yields null.
     */
    private File resolveCoverFile(String basePath, String fileName) {
        try {
            String base = new File(basePath + File.separator).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            File target = new File(basePath + File.separator + fileName).getCanonicalFile();
            return target.getPath().startsWith(prefix) ? target : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same join and separator normalisation as the category service: both slash kinds become the
     * platform separator, then one level of doubled separators is collapsed.
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        return (rootPath + File.separator + relativePath)
                .replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("//",File.separator)
                .replace("\\\\",File.separator);
    }


    /**
     * 递归遍历目录及其子目录下的文件
     */
    public void iterator(File file, List<JSONObject> currFileInfo, String name) {
        // Depth-first scan that collects JSON from regular files whose "name" equals the given
        // name, skipping the entry whose path text equals the cover path. Read and parse failures
        // are printed and skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (ToolUtil.isNotEmpty(files)) {
                for (File file1 : files) {
                    String filepath = file1.getPath();
                    if (speedCodeProperties.getProjectAndCustomComponentCoverPath().equals(filepath)) {
                        continue;
                    }
                    if (file1.isDirectory()) {
                        iterator(file1, currFileInfo, name);
                    } else {
                        File mataFile = new File(file1.getAbsolutePath());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSONObject.parseObject(FileUtils.readFileToString(mataFile, "UTF-8"));
                            if (jsonObject != null && name.equals(jsonObject.getString("name"))) {
                                currFileInfo.add(jsonObject);
                                // Stops only the current directory's loop. Matches in other
                                // directories are still collected, and callers use the last one.
                                break;
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last collected match, or null for an empty list. Callers check the size first,
     * so null is never dereferenced here.
     */
    public JSONObject getCurrFileInfo(List<JSONObject> jsonObjects) {
        JSONObject jsonObject = null;
        for (JSONObject currFileInfo : jsonObjects) {
            jsonObject = currFileInfo;
        }
        return jsonObject;
    }
}

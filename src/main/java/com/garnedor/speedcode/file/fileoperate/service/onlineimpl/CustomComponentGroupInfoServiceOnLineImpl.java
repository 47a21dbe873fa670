/*
 * Manages custom components on shared storage. Each component is a JSON .meta file at
 * <root>/<libName>/<category>/<name>.meta, and its cover image is a separate file in a cover
 * folder. Create and update require fileType, category and name, find the category's libName by
 * scanning all .meta files with iterator, and write the component as pretty-printed UTF-8 JSON;
 * update also clears the file mapping cache. Delete repeats that lookup to remove both the
 * component file and its cover. Upload and getFile store and stream cover images by bare file
 * name, each name checked with isInsideFolder first.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.CustomComponentGroupInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentGroupInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 自定义组件的服务类
 *
 */
@Service("CustomComponentGroupInfoServiceOnLineImpl")
@Conditional({ConditionUseSharedStorage.class})
public class CustomComponentGroupInfoServiceOnLineImpl implements CustomComponentGroupInfoService {


    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private StorageService storageService;

    @Resource
    private ResourcePathService resourcePathService;


    // Constructor injection assigns all three dependencies, the same fields that are also marked
    // @Resource.
    @Autowired
    public CustomComponentGroupInfoServiceOnLineImpl(FileMappingService fileMappingService, StorageService storageService,
                                                     ResourcePathService resourcePathService) {
        this.fileMappingService = fileMappingService;
        this.resourcePathService = resourcePathService;
        this.storageService = storageService;
    }


    @Override
    public void create(CustomComponentGroupInfo customComponentGroupInfo) throws LcdpException, IOException {
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        // All three are required; category and name form the path, while fileType is only checked
        // here and not used in the path.
        if (ToolUtil.isEmpty(customComponentGroupInfo.getFileType()) || ToolUtil.isEmpty(customComponentGroupInfo.getCategory())
                || ToolUtil.isEmpty(customComponentGroupInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件信息错误");
        }
        String libName = "";
        // The category's libName comes from its stored .meta file; if none matches, libName stays
        // empty and relativeToAbsolute collapses the doubled separator, so the file lands at
        // <root>/<category>/<name>.meta.
        JSONObject componentObject = iterator(customComponentGroupInfo.getCategory());
        if (ToolUtil.isNotEmpty(componentObject)) {
            libName = componentObject.getString("libName");
        }
        String catePath = customComponentGroupInfo.getCategory();
        // Containment is checked on category and name only; libName comes from stored data rather
        // than from the request.
        if (!isInsideFolder(catePath + File.separator + customComponentGroupInfo.getName() + ".meta")) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件信息错误");
        }
        String metaPath = relativeToAbsolute(libName + File.separator + catePath + File.separator + customComponentGroupInfo.getName() + ".meta", rootPath);
        // Only an explicit TRUE stops creation; null data is treated as not existing.
        Boolean isExists = Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData());
        if (isExists) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaPath);
        }
        try {
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentGroupInfo).getBytes(StandardCharsets.UTF_8), false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }
    }


    // Builds the same path as create but overwrites the .meta file without an existence check.
    @Override
    public void updateFileMeta(CustomComponentGroupInfo customComponentGroupInfo) throws IOException, LcdpException {
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        if (ToolUtil.isEmpty(customComponentGroupInfo.getFileType()) || ToolUtil.isEmpty(customComponentGroupInfo.getCategory())
                || ToolUtil.isEmpty(customComponentGroupInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件信息错误");
        }
        String libName = "";
        JSONObject componentObject = iterator(customComponentGroupInfo.getCategory());
        if (ToolUtil.isNotEmpty(componentObject)) {
            libName = componentObject.getString("libName");
        }
        if (!isInsideFolder(customComponentGroupInfo.getCategory() + File.separator + customComponentGroupInfo.getName() + ".meta")) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件信息错误");
        }
        String catePath = libName + File.separator + customComponentGroupInfo.getCategory();

        String metaPath = relativeToAbsolute(catePath + File.separator + customComponentGroupInfo.getName() + ".meta", rootPath);

        try {
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentGroupInfo).getBytes(StandardCharsets.UTF_8), false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }
        // Reached only after a successful write, since a failed upload throws first and leaves the
        // cache as it was.
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 根据组件名称查询文件
     * @param name
     * @return : JSONObject
     * @throws IOException
     */
    public JSONObject iterator(String name) throws IOException {
        //递归list所有文件，并从中找
        JSONObject jsonObject = null;
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        // A full recursive scan; components and categories share the tree, so a name is matched
        // against both kinds.
        List<StorageEntity> storageEntities = storageService.list(rootPath, ".meta", true).getData();
        //获取当前文件内容
        for (StorageEntity storageEntity : storageEntities) {
            JSONObject currFile = FileUtil.parseJsonOrNull(new String(storageEntity.getContent()!=null?storageEntity.getContent():"".getBytes(), "UTF-8"));
            if (currFile == null) {
                continue;
            }
            String currName = currFile.getString("name");
            // The first listed file whose name field equals the argument is returned, or null if
            // none; the argument is dereferenced, so it must not be null.
            if (name.equals(currName)) {
                jsonObject = currFile;
                break;
            }
        }
        return jsonObject;
    }

    @Override
    public void delete(String name) throws LcdpException, IOException {
        try {
            String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
            JSONObject customComInfo = iterator(name);
            // A component with no category cannot be located, so it is reported as a delete
            // failure.
            if (customComInfo == null || ToolUtil.isEmpty(customComInfo.getString("category"))) {
                throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, "自定义组件:" + name);
            }
            String category = customComInfo.getString("category");
            String cover = customComInfo.getString("cover");
            // A second scan resolves the category's libName; if the category file is missing,
            // libName is empty and the path contains a doubled separator.
            JSONObject componentObject = iterator(category);
            String libName = componentObject != null ? componentObject.getString("libName") : "";
            // Built by plain concatenation rather than relativeToAbsolute, so separators inside
            // category or name are not rewritten.
            String customComPath = rootPath + File.separator + libName + File.separator + category + File.separator + name + ".meta";
            storageService.deleteByPath(customComPath, false);
            // Cover removal runs after the metadata delete, and delCover skips null or empty
            // names.
            delCover(cover);
        } catch (IOException e) {
            // Only storage IOExceptions are converted here; the LcdpException thrown above passes
            // through.
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, "自定义组件:" + name);
        }

    }


    @Override
    public SpeedCodeResponse<String> upload(MultipartFile file) throws LcdpException, IOException {
        SpeedCodeResponse<String> response = new SpeedCodeResponse<>();
        String fileSavePath = resourcePathService.projectStoreCustomComponentsCover().getRemotePath();
        // The client's original file name becomes the stored name, so uploading the same name
        // again targets the same path.
        String fileName = file.getOriginalFilename();
        if (!isInsideFolder(fileName)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "文件名称错误");
        }
        String filePath = fileSavePath + File.separator + fileName;
        byte[] bytes = file.getBytes();
        storageService.uploadByPath(filePath, bytes, false);
        // Returns the bare file name rather than the full path; that is the form delCover and
        // getFile take later.
        response.setData(fileName);
        return response;
    }

    @Override
    public void delCover(String fileName) {
        // Null and empty both mean there is no cover; a name that leaves the cover folder is
        // ignored without any error.
        if (fileName != null && !"".equals(fileName)) {
            if (!isInsideFolder(fileName)) {
                return;
            }
            String fileSavePath = resourcePathService.projectStoreCustomComponentsCover().getRemotePath();
            String filePath = ToolUtil.pathFomatterByOS(fileSavePath) + File.separator + fileName;
            storageService.deleteByPath(filePath, false);
        }
    }



    @Override
    public void getFile(String fileName, HttpServletResponse response) throws IOException {
        // Unlike delCover, a name that escapes the folder is reported here, as an IOException.
        if (!isInsideFolder(fileName)) {
            throw new IOException("文件名称错误");
        }
        String fileSavePath = resourcePathService.projectStoreCustomComponentsCover().getRemotePath();
        String filePath = fileSavePath + File.separator + fileName;
        // The content type is always PNG, whatever the stored file holds.
        response.setContentType("image/png");
        // The whole file is read into memory, written in one call, then flushed and closed.
        byte[] bytes = storageService.downloadByPath(filePath).getData();

        OutputStream outputStream = response.getOutputStream();
        outputStream.write(bytes);
        outputStream.flush();
        outputStream.close();
    }

    protected String relativeToAbsolute(String relativePath, String rootPath) {
        // Rewrites both slash styles to the platform separator and collapses doubles; on Unix,
        // root "/cc" with "/cat/x.meta" gives "/cc//cat/x.meta" and then "/cc/cat/x.meta".
        return (rootPath + File.separator + relativePath).replace("/", File.separator).replace("\\", File.separator).replace("//", File.separator).replace("\\\\", File.separator);
    }

    private static boolean isInsideFolder(String fileName) {
        if (fileName == null) {
            return true;
        }
        // After backslashes become slashes and the path is normalized, it passes only if it is
        // relative and does not start with "..", so "a/../b.png" passes and "../b.png" fails; null
        // passes.
        Path path = Paths.get(fileName.replace('\\', '/')).normalize();
        return path.getRoot() == null && !path.isAbsolute() && !path.startsWith("..");
    }


}

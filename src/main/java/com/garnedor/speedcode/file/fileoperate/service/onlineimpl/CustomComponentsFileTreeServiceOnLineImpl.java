/*
 * Builds the custom component tree for one library from shared storage. getFileTree keeps the
 * library path inside the components root, lists every .meta file below it recursively, and has
 * iterator parse each file into JSON, collecting the entries that fail as error messages. treeSort
 * then orders the parsed objects by category label with a Collator. The response carries both the
 * sorted list and the joined error text.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentsFileTreeService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 获取树的文件数据接口实现类
 * </p>
 */
@Service("CustomComponentsFileTreeServiceOnLineImpl")
@Conditional({ConditionUseSharedStorage.class})
public class CustomComponentsFileTreeServiceOnLineImpl implements CustomComponentsFileTreeService {

    private final StorageService storageService;

    private final ResourcePathService resourcePathService;

    @Autowired
    public CustomComponentsFileTreeServiceOnLineImpl(StorageService storageService,
                                                     ResourcePathService resourcePathService) {
        this.storageService = storageService;
        this.resourcePathService = resourcePathService;
    }

    @Override
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String libName) throws IOException, LcdpException {
        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse<>();
        // libName is appended to the root, and both the library path and the root go through
        // pathFomatterByOS before being compared.
        String libPath = ToolUtil.pathFomatterByOS(resourcePathService.projectStoreCustomComponents().getRemotePath() + File.separator + libName);
        libPath=ToolUtil.pathFomatterByOS(libPath);
        Path basePath = Paths.get(ToolUtil.pathFomatterByOS(resourcePathService.projectStoreCustomComponents().getRemotePath())).normalize();
        // Normalizing both sides stops climbing out of the root; libName "../other" resolves to a
        // sibling of the root, and the response comes back with no data.
        if (!Paths.get(libPath).normalize().startsWith(basePath)) {
            return response;
        }


        List<StorageEntity> storageEntities = storageService.list(libPath, ".meta", true).getData();

        // No files means a response with no data and no error message.
        if (ToolUtil.isEmpty(storageEntities)) {
            return response;
        }
        List<String> errorFiles = new ArrayList<>();
        List<JSONObject> fileList = iterator(storageEntities, errorFiles);
        // The list's text form is wrapped in brackets; dropping the first and last characters
        // leaves a comma-separated message, and an empty list gives an empty string.
        String errStr = Convert.toStr(errorFiles);
        errStr = errStr.substring(1, errStr.length() - 1);
        response.setErrorMsg(errStr);
        response.setData(treeSort(fileList));
        return response;
    }

    private List<JSONObject> iterator(List<StorageEntity> storageEntities, List<String> errorFiles) throws IOException {
        List<JSONObject> fileList = new ArrayList<>();

        for (StorageEntity storageEntity : storageEntities) {
            // Null content is read as empty text; any entry that does not parse is recorded with
            // its storage path and left out of the tree.
            JSONObject file = FileUtil.parseJsonOrNull(new String(storageEntity.getContent() != null ? storageEntity.getContent() : "".getBytes(), "UTF-8"));
            if (file == null) {
                errorFiles.add("获取文件异常：" + storageEntity.getPath());
                continue;
            }
            fileList.add(file);
        }

        return fileList;
    }

    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {


        // The Collator uses the default locale, so the order of labels depends on the server's
        // locale.
        Collator collator = Collator.getInstance();
        // 排序
        jsonObjects.sort(new Comparator<JSONObject>() {

            private static final String ORDER_FIELD = "label";

            // Only objects with fileType category compare by label; all others compare as an empty
            // string, so they sort ahead of categories with non-empty labels and, because
            // List.sort is stable, keep their listing order among themselves.
            public int compare(JSONObject objA, JSONObject objB) {
                String labelA = "";
                String labelB = "";
                try {
                    if ("category".equals(objA.getString("fileType"))) {
                        labelA = objA.getString("label");
                    }
                    if ("category".equals(objB.getString("fileType"))) {
                        labelB = objB.getString("label");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return collator.compare(labelA, labelB);
            }
        });
        return jsonObjects;
    }



}

/*
 * Lists the page-template metadata files of one template library in shared storage, parses each
 * one as JSON and returns them sorted for a tree view. getFileTree checks that the library path
 * stays under the template root, fetches every ".meta" entry from StorageService and hands the
 * entries to iterator. iterator collects the unparsable ones as messages. treeSort orders the
 * parsed objects in place. The bean exists only when the ConditionUseSharedStorage condition
 * matches.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateFileTreeService;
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

import javax.annotation.Resource;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service("PageTemplateFileTreeServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class PageTemplateFileTreeServiceOnLineImpl implements PageTemplateFileTreeService {
    @Resource
    private StorageService storageService;

    @Resource
    private ResourcePathService resourcePathService;

    /**
     * 获取模板库下的文件列表
     *
     * @param libName 模板库名
     * @return 排序后的meta信息列表
     * @throws IOException
     */
    @Override
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String libName) throws IOException {
        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse<>();

        // 模板库路径
        String libPath = ToolUtil.pathFomatterByOS(resourcePathService.projectStorePageTemplate().getRemotePath() + File.separator + libName);
        libPath = ToolUtil.pathFomatterByOS(libPath);
        Path basePath = Paths.get(ToolUtil.pathFomatterByOS(resourcePathService.projectStorePageTemplate().getRemotePath())).normalize();
        // Both paths are normalized before the prefix test, so a name like "../other" resolves
        // outside the root and gets an empty response with no data instead of a listing.
        if (!Paths.get(libPath).normalize().startsWith(basePath)) {
            return response;
        }

        // 获取所有.meta,格式化meta信息
        List<StorageEntity> storageEntities = storageService.list(libPath, ".meta", true).getData();
        // With no meta files the response is returned without data and without an error message.
        if (ToolUtil.isEmpty(storageEntities)) {
            return response;
        }
        List<String> errorFiles = new ArrayList<>();
        // 解析meta内容
        List<JSONObject> fileList = iterator(storageEntities, errorFiles);

        String errStr = Convert.toStr(errorFiles);
        // Strips the first and last characters, the brackets of the list's text form: no failures
        // give an empty message, and two failures give "a, b".
        errStr = errStr.substring(1, errStr.length() - 1);

        response.setErrorMsg(errStr);

        response.setData(treeSort(fileList));
        return response;
    }

    /**
     * 循环处理列表
     *
     * @param storageEntities 存储文件列表
     * @param errorFiles      解析失败的文件信息
     * @return 解析后的meta信息列表
     * @throws IOException
     */
    private List<JSONObject> iterator(List<StorageEntity> storageEntities, List<String> errorFiles) throws IOException {
        List<JSONObject> fileList = new ArrayList<>();
        for (StorageEntity storageEntity : storageEntities) {
            // Null content is decoded as an empty string and goes through the same parser as any
            // other content.
            JSONObject file = FileUtil.parseJsonOrNull(new String( (storageEntity.getContent() != null ? storageEntity.getContent() : "".getBytes()), "UTF-8"));
            if (file == null) {
                errorFiles.add("获取文件异常：" + storageEntity.getPath());
                continue;
            }

            // 封装完整信息
            fileList.add(file);
        }
        return fileList;
    }

    /**
     * 树结构排序
     *
     * @param jsonObjects meta信息列表
     * @return 排序后的列表
     */
    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {
        // The collator uses the default locale, so the order of labels follows that locale's rules
        // rather than raw character codes.
        Collator collator = Collator.getInstance();
        jsonObjects.sort(new Comparator<JSONObject>() {
            private static final String ORDER_FIELD = "label";

            @Override
            public int compare(JSONObject fileA, JSONObject fileB) {
                String labelA = "";
                String labelB = "";
                try {
                    if ("category".equals(fileA.getString("fileType"))) {
                        labelA = fileA.getString(ORDER_FIELD);
                    }
                    if ("category".equals(fileB.getString("fileType"))) {
                        labelB = fileB.getString(ORDER_FIELD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return collator.compare(labelA, labelB);
            }
        });

        // 未分组排最前
        for (JSONObject jsonObject : jsonObjects) {
            if ("category".equals(jsonObject.getString("fileType")) && "defaultCategory".equals(jsonObject.getString("name"))) {
                jsonObjects.remove(jsonObject);
                jsonObjects.add(0, jsonObject);
                break;
            }
        }
        return jsonObjects;
    }
}

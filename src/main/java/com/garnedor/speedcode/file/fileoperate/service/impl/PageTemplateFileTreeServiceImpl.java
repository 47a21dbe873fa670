/*
 * Builds a flat list of JSON nodes for one template library by walking its directory recursively.
 * Every file is parsed as JSON, while directories are only descended. Files that fail to parse are
 * collected into the response's error message instead of stopping the walk. The list is then
 * sorted by category label, and the default category is moved to the front.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateFileTreeService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * 定制功能树查询功能
 *
 */
@Service("PageTemplateFileTreeServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class PageTemplateFileTreeServiceImpl implements PageTemplateFileTreeService {


    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public PageTemplateFileTreeServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }


    /**
     * 返回模板库文件夹内的所有节点。
     * 类型为数据模型的节点，返回值会在data里面封装其模型数据
     *
     * @param libName 模板库名
     */
    @Override
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String libName) throws IOException {

        // This response starts with no data and is returned as is when the library is missing or
        // lies outside the template root.
        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse();
        // 获取上层要遍历的文件夹
        File file = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndPageTemplatePath() + File.separator + libName));
        List<JSONObject> jsonObjects = new ArrayList<>();
        if (!file.exists() || !isInsideTemplateRoot(file)) {
            return response;
        }
        // 得到所有的节点jsonObject
        List<String> errorFiles = new ArrayList<>();
        // The walk fills jsonObjects and errorFiles in place.
        iterator(jsonObjects, file, errorFiles);


        // 异常信息格式化
        String errStr = Convert.toStr(errorFiles);
        // The list's text form is wrapped in brackets; dropping the first and last characters
        // leaves the entries joined by ", ", and an empty list gives "".
        errStr = errStr.substring(1, errStr.length() - 1);
        response.setErrorMsg(errStr);
        System.out.println(errStr);

        // 排序
        jsonObjects = treeSort(jsonObjects);

        response.setData(jsonObjects);
        return response;
    }

    /**
     * Canonical paths resolve ".." and links, and the separator suffix keeps a sibling such as
     * "tpl2" from counting as inside "tpl".
     */
    private boolean isInsideTemplateRoot(File file) throws IOException {
        String root = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndPageTemplatePath() + File.separator)).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }

    /**
     * Only files become nodes; each directory is descended into but adds no entry of its own.
     */
    private void iterator(List<JSONObject> jsonObjects, File file, List<String> errorFiles) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (ToolUtil.isNotEmpty(files)) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        new File(child.getAbsolutePath() + ".meta");
                        iterator(jsonObjects, child, errorFiles);
                    } else {
                        //文件,获取内容，然后封装进jsonObjects
                        JSONObject jsonObject = FileUtil.parseJsonOrNull(FileUtils.readFileToString(child, "UTF-8"));// 获取文件内容,转化为 json对象
                        if (jsonObject == null) {
                            errorFiles.add("获取文件异常：" + child.getAbsolutePath());
                        } else {
                            jsonObjects.add(jsonObject);
                            String type = jsonObject.getString("type");
                            // A "DataModel" file's full content is read and parsed again and
                            // attached under "data", so that node also carries its own copy of the
                            // model.
                            if (ToolUtil.isNotEmpty(type) && "DataModel".equals(type)) {
                                // 重新读取文件内容作为data
                                JSONObject dataJsonObject = JSONObject.parseObject(FileUtils.readFileToString(child, "UTF-8"));// 获取文件内容,转化为 json对象
                                jsonObject.put("data", dataJsonObject);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 树型排序方法
     */
    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {
        // 使用默认的locale的规则排列顺序
        Collator collator = Collator.getInstance();
        jsonObjects.sort(new Comparator<JSONObject>() {
            private static final String ORDER_FIELD = "label";

            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Only category entries compare by their label; every other entry compares as "",
                // so under the default-locale collator the non-category entries sort before the
                // categories.
                String labelA = "";
                String labelB = "";
                try {
                    if ("category".equals(a.getString("fileType"))) {
                        labelA = a.getString(ORDER_FIELD);
                    }

                    if ("category".equals(b.getString("fileType"))) {
                        labelB = b.getString(ORDER_FIELD);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 如果a比b小的话，返回小于0的数
                return collator.compare(labelA, labelB);
            }
        });

        // 将默认分组放到最顶部
        for (JSONObject jsonObject : jsonObjects) {
            // The first category named "defaultCategory" is moved to index 0; the loop stops right
            // after, which ends iteration over the list it has just changed.
            if ("category".equals(jsonObject.getString("fileType")) && "defaultCategory".equals(jsonObject.getString("name"))) {
                jsonObjects.remove(jsonObject);
                jsonObjects.add(0, jsonObject);
                break;
            }
        }
        return jsonObjects;
    }
}

/*
 * Builds the file tree of one component library by reading every regular file under root/libName
 * as JSON, recording unparseable files as error messages, and returning the objects sorted so that
 * category entries are ordered by label. The library path is first checked to lie under the
 * components root. A path outside the root, or one that does not exist, returns an empty response.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentsFileTreeService;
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
 * 自定义组件文件树获取
 */
@Service("CustomComponentsFileTreeServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class CustomComponentsFileTreeServiceImpl implements CustomComponentsFileTreeService {

    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public CustomComponentsFileTreeServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * An empty libName resolves to the root itself, which passes the containment check, so the
     * whole root tree is read.
     */
    @Override
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String libName) throws IOException, LcdpException {
        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse<>();
        File file = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndCustomComponentsPath() + File.separator + libName));
        List<JSONObject> jsonObjects = new ArrayList<>();
        File root = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndCustomComponentsPath()));
        // Path.startsWith compares whole path components on canonical paths, so "/rootx" is not
        // treated as inside "/root". An escaping libName returns a response with no data and no
        // error.
        if (!file.getCanonicalFile().toPath().startsWith(root.getCanonicalFile().toPath())) {
            return response;
        }
        if (!file.exists()) {
            return response;
        }
        List<String> errorFiles = new ArrayList<>();
        iterator(jsonObjects, file, errorFiles);
        // The error list's text form drops its first and last characters, so "[a, b]" becomes "a,
        // b", and an empty list gives "".
        String errStr = Convert.toStr(errorFiles);
        errStr = errStr.substring(1, errStr.length() - 1);
        response.setErrorMsg(errStr);
        jsonObjects = treeSort(jsonObjects);
        response.setData(jsonObjects);
        return response;
    }


    /**
     * 递归遍历目录及其子目录下的文件
     *
     * @param file
     */
    private void iterator(List<JSONObject> jsonObjects, File file, List<String> errorFiles) throws IOException {
        // Directories add no entry of their own; only regular files produce objects, in listFiles
        // order. Read failures propagate as IOException and end the whole tree request.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (ToolUtil.isNotEmpty(files)) {
                for (File file1 : files) {
                    File mataFile = null;
                    JSONObject jsonObject = null;
                    if (file1.isDirectory()) {
                        mataFile = new File(file1.getAbsolutePath() + ".meta");
                        iterator(jsonObjects, file1, errorFiles);
                    } else {
                        // A null result is recorded as an error message with the file's absolute
                        // path, and the file is left out of the tree.
                        jsonObject = FileUtil.parseJsonOrNull(FileUtils.readFileToString(file1, "UTF-8"));
                        if (jsonObject == null) {
                            errorFiles.add("获取文件异常：" + file1.getAbsolutePath());
                        } else {
                            jsonObjects.add(jsonObject);
                            String type = jsonObject.getString("type");
                            // For "DataModel" entries, the file is read and parsed a second time
                            // and placed under "data", so the object also carries a copy of its
                            // own content.
                            if (ToolUtil.isNotEmpty(type) && "DataModel".equals(type)) {
                                JSONObject dataJsonObject = JSONObject.parseObject(FileUtils.readFileToString(file1, "UTF-8"));
                                jsonObject.put("data", dataJsonObject);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 自定义组件树形结构排序
     *
     * @param jsonObjects 文件树
     * @return
     */
    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {
        // Sorts the list in place with the default-locale Collator and returns the same list.
        Collator collator = Collator.getInstance();
        jsonObjects.sort(new Comparator<JSONObject>() {
            private static final String ORDER_FIELD = "label";

            @Override
            public int compare(JSONObject first, JSONObject second) {
                String labelA = "";
                String labelB = "";
                try {
                    // Only entries whose fileType is "category" compare by label. All others
                    // compare as "", so they sort before labelled categories and keep their scan
                    // order, because List.sort is stable.
                    if ("category".equals(first.getString("fileType"))) {
                        labelA = first.getString(ORDER_FIELD);
                    }
                    if ("category".equals(second.getString("fileType"))) {
                        labelB = second.getString(ORDER_FIELD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 根据label进行Collator.compare进行排序
                // 升序
                return collator.compare(labelA, labelB);
            }
        });
        return jsonObjects;
    }
}

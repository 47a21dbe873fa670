/*
 * Builds a flat list of tree nodes from JSON ".meta" sidecar files under the configured
 * project-and-code root, and is registered only when ConditionNotSharedStorage matches.
 * getFileTree resolves the starting folder from parentId through the mapping service. iterator
 * then walks it recursively, tagging each node with its parent's id and collecting unparseable
 * entries as error text. treeSort orders the finished list by parent id, then a fixed type rank,
 * then a locale-aware name, so each parent's children sit together.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.annotation.ExceptionCatcher;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.FileTreeService;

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

@Service("FileTreeServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class FileTreeServiceImpl implements FileTreeService {

    private final SpeedCodeProperties speedCodeProperties;
    private final FileMappingService fileMappingService;

    @Autowired
    public FileTreeServiceImpl(SpeedCodeProperties speedCodeProperties, FileMappingService fileMappingService) {
        this.speedCodeProperties = speedCodeProperties;
        this.fileMappingService = fileMappingService;
    }

    @Override
    @ExceptionCatcher
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String parentId) throws IOException, LcdpException {

        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse<>();
        // An empty parentId leaves the path empty so the walk starts at the root itself. Otherwise
        // the mapped data path is appended straight onto the root string, with no separator added
        // here.
        String path = "";
        if (ToolUtil.isNotEmpty(parentId)) {
            path = fileMappingService.getDataPath(parentId);
        }
        File file = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndCodePath() + path));
        List<JSONObject> jsonObjects = new ArrayList<>();
        // A missing folder returns a response with neither data nor an error message set.
        if (!file.exists()) {
            return response;
        }
        List<String> errorFiles = new ArrayList<>();
        // 遍历
        iterator(jsonObjects, file, parentId, errorFiles);

        //异常文件
        String errStr = Convert.toStr(errorFiles);
        // Dropping the first and last characters strips the brackets of the list text, so two
        // entries read "a, b" and no entries give an empty message.
        errStr = errStr.substring(1, errStr.length() - 1);
        response.setErrorMsg(errStr);
        System.out.println(errStr);
        //排序
        jsonObjects = treeSort(jsonObjects);
        response.setData(jsonObjects);
        return response;
    }

    /**
     * Only children that have a sibling "<name>.meta" file become nodes. A meta file itself has no
     * ".meta.meta" partner, so it is skipped. Each node's "id" becomes the parentId of the nodes
     * found beneath it.
     */
    private void iterator(List<JSONObject> jsonObjects, File file, String pId, List<String> errorFiles) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (ToolUtil.isNotEmpty(files)) {
                for (File file1 : files) {
                    File mataFile = new File(file1.getAbsolutePath() + ".meta");
                    if (mataFile.exists()) {
                        // Meta text that parses to null is reported in errorFiles instead of
                        // becoming a node, and its folder is not descended into.
                        JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(mataFile, "UTF-8"));
                        if (jsonObject == null) {
                            errorFiles.add("获取文件异常：" + file1.getAbsolutePath());
                        } else {
                            jsonObject.put("parentId", pId);
                            jsonObjects.add(jsonObject);
                            String type = jsonObject.getString("type");
                            // DataModel nodes also carry the parsed content of the described file
                            // itself under "data".
                            if (ToolUtil.isNotEmpty(type) && "DataModel".equals(type)) {
                                JSONObject dataJsonObject = JSONObject.parseObject(FileUtils.readFileToString(file1, "UTF-8"));
                                jsonObject.put("data", dataJsonObject);
                            }
                            // A folder is descended into only if it has its own meta file, so an
                            // undescribed folder hides everything below it.
                            if (file1.isDirectory()) {
                                iterator(jsonObjects, file1, jsonObject.getString("id"), errorFiles);
                            }
                        }
                    }

                }
            }
        }
    }

    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {
        // The collator uses the default locale, so names compare by language rules rather than by
        // raw char codes.
        Collator collator = Collator.getInstance();//按默认语言环境排序
        jsonObjects.sort(new Comparator<JSONObject>() {
            private final static String ORDER_FILED1 = "parentId";
            private final static String ORDER_FILED2 = "type";
            private final static String ORDER_FILED3 = "desc";

            @Override
            public int compare(JSONObject objA, JSONObject objB) {
                // The empty defaults survive only if a JSONException interrupts the reads, and the
                // comparison then goes on with whatever was read before it.
                String pidA = "", pidB = "", typeA = "", typeB = "", nameA = "", nameB = "";
                try {
                    pidA = objA.getString(ORDER_FILED1);
                    pidB = objB.getString(ORDER_FILED1);
                    typeA = objA.getString(ORDER_FILED2);
                    typeB = objB.getString(ORDER_FILED2);
                    //1.工作流的名称字段不是desc，需要特殊处理
                    if (typeA.equals("Workflow")) {
                        nameA = objA.getString("name");
                    } else {
                        nameA = objA.getString(ORDER_FILED3);
                    }
                    if (typeB.equals("Workflow")) {
                        nameB = objB.getString("name");
                    } else {
                        nameB = objB.getString(ORDER_FILED3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /**
                 * 依次：
                 * 1.比较父id，因为要保证子节点的顺序
                 * 2.比较type，有文件夹的一定排在前面
                 * 3.比较名称，为空的话不进行比较
                 */
                int flag = pidCompare(pidA, pidB);
                // Parent id decides first, then type rank, then name. For example, two WebPage
                // nodes under "#" fall through to the collator on their "desc" values.
                if (flag == 0) {
                    flag = typeCompare(typeA, typeB);
                    if (flag == 0) {
                        // If either name is empty the pair counts as equal, and List.sort is
                        // stable, so such nodes keep their walk order.
                        if (ToolUtil.isNotEmpty(nameA) && ToolUtil.isNotEmpty(nameB)) {
                            //按名称排序
                            return collator.compare(nameA, nameB);
                        } else {
                            return 0;
                        }
                    } else {
                        return flag;
                    }
                } else {
                    return flag;
                }
            }
        });
        return jsonObjects;
    }

    /**
     * Ranks Module before MicroApp before WebPage before MobilePage before DataModel before any
     * other type. For example, ("WebPage", "DataModel") gives -1 and ("DataModel", "WebPage")
     * gives 1.
     */
    private int typeCompare(String typeA, String typeB) {
        int flag;
        switch (typeA) {
            //1.有文件夹的一定排在前面
            case "Module":
                if (typeB.equals("Module")) {
                    flag = 0;
                } else {
                    flag = -1;
                }
                break;
            case "MicroApp":
                if (typeB.equals("Module")) {
                    flag = 1;
                } else if (typeB.equals("MicroApp")) {
                    flag = 0;
                } else {
                    flag = -1;
                }
                break;
            case "WebPage":
                if (typeB.equals("Module") || typeB.equals("MicroApp")) {
                    flag = 1;
                } else if (typeB.equals("WebPage")) {
                    flag = 0;
                } else {
                    flag = -1;
                }
                break;
            case "MobilePage":
                if (typeB.equals("Module") || typeB.equals("MicroApp") || typeB.equals("WebPage")) {
                    flag = 1;
                } else if (typeB.equals("MobilePage")) {
                    flag = 0;
                } else {
                    flag = -1;
                }
                break;
            case "DataModel":
                if (typeB.equals("Module") || typeB.equals("MicroApp") || typeB.equals("WebPage") || typeB.equals("MobilePage")) {
                    flag = 1;
                } else if (typeB.equals("DataModel")) {
                    flag = 0;
                } else {
                    flag = -1;
                }
                break;
            // Types outside the five named ranks come last. Against "Workflow" this gives 0,
            // leaving the order to the names.
            default:
                if (typeB.equals("Workflow")) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                break;
        }
        return flag;
    }

    /**
     * "#" is the parent id of top-level nodes and sorts first, so ("#", "a1") gives -1. Any other
     * pair uses plain String order, which groups siblings by parent id text.
     */
    private int pidCompare(String pidA, String pidB) {
        if (pidA.equals("#") && !pidB.equals("#")) {
            return -1;
        } else if (pidB.equals("#") && !pidA.equals("#")) {
            return 1;
        } else {
            return pidA.compareTo(pidB);
        }
    }
}

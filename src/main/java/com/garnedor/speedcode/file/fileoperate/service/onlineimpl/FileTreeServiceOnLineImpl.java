/*
 * Builds the file tree for one parent node from shared storage. It lists the ".meta" entries under
 * the node's storage path and parses each one as JSON. DataModel nodes also get their JSON data
 * downloaded. The result is sorted by parent id, node type and display name. Entries that cannot
 * be parsed do not stop the call: their paths go into the response's error message and the
 * remaining nodes are still returned.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.annotation.ExceptionCatcher;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.FileTreeService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * 在线版，文件树操作的实现类
 *
 */
@Service("FileTreeServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class FileTreeServiceOnLineImpl implements FileTreeService {
    /**
     * Turns node ids into storage paths: the data path first, then the file path.
     */
    private final FileMappingService fileMappingService;
    /**
     * Backend that lists the ".meta" entries and downloads DataModel data by uuid.
     */
    private final StorageService storageService;

    @Autowired
    public FileTreeServiceOnLineImpl(FileMappingService fileMappingService, StorageService storageService) {
        this.fileMappingService = fileMappingService;
        this.storageService = storageService;
    }

    @Override
    @ExceptionCatcher
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String parentId) throws IOException, LcdpException {
        SpeedCodeResponse<List<JSONObject>> response = new SpeedCodeResponse<>();
        // An empty or missing parentId leaves the path empty, so the listing starts from the
        // formatted empty path.
        String path = "";
        if(ToolUtil.isNotEmpty(parentId)){
            path = fileMappingService.getDataPath(parentId);
            if (ToolUtil.isEmpty(path)){
                // Used when there is no data path: the node's own file path without its suffix,
                // e.g. "a/b/page.meta" becomes "a/b/page".
                path = StrUtil.removeSuffix(fileMappingService.getFilePathById(parentId), ".meta");
            }
        }
        path = ToolUtil.pathFomatterByOS(path);

        List<StorageEntity> storageEntities = storageService.list(path, ".meta", true).getData();
        // An empty listing returns a response with neither data nor an error message.
        if (ToolUtil.isEmpty(storageEntities)) {
            return response;
        }
        List<String> errorFiles = new ArrayList<>();
        List<JSONObject> fileList = iterator(storageEntities, errorFiles);
        String errStr = Convert.toStr(errorFiles);//错误提示信息
        // Drops the surrounding brackets of the list text, so two errors read "x, y" and no errors
        // leave an empty string.
        errStr = errStr.substring(1,errStr.length()-1);
        response.setErrorMsg(errStr);
        response.setData(treeSort(fileList));
        return response;
    }

    /**
     * 遍历文件
     *
     * @param storageEntities 当前层级一下的实体.meta文件
     * @param errorFiles 异常文件
     * @return java.util.List<com.alibaba.fastjson.JSONObject>
     */
    private List<JSONObject> iterator(List<StorageEntity> storageEntities, List<String> errorFiles) throws IOException, LcdpException {
        List<JSONObject> fileList = new ArrayList<>();
        for(StorageEntity storageEntity:storageEntities){
            // Null content is read as empty text, so such an entry ends up in errorFiles instead
            // of the tree.
            JSONObject file = FileUtil.parseJsonOrNull(new String(storageEntity.getContent()!=null?storageEntity.getContent():"".getBytes(),"UTF-8"));
            if (file == null) {
                errorFiles.add("获取文件异常："+storageEntity.getPath());
                continue;
            }else{
                // Only DataModel nodes get their stored JSON attached under "data"; every other
                // parsed node is added unchanged.
                if(file.get("type").equals("DataModel")){
                    String id = (String)file.get("id");
                    // The node's "id" serves as the uuid in the JSON category; empty or missing
                    // bytes leave the node without "data".
                    byte[] dataBytes = storageService.downloadByUuid(CategoryEnum.JSON, id).getData();
                    if (ToolUtil.isNotEmpty(dataBytes)) {
                        file.put("data", JSONObject.parseObject(new String(dataBytes, StandardCharsets.UTF_8)));
                    }
                }
            }
            fileList.add(file);
        }
        return fileList;
    }

    /**
     * 树节点排序
     *
     * @param jsonObjects 树节点对象
     * @return java.util.List<com.alibaba.fastjson.JSONObject>
     */
    private List<JSONObject> treeSort(List<JSONObject> jsonObjects) {
        // The default-locale collator orders names the way that locale expects, not by raw char
        // codes.
        Collator collator = Collator.getInstance();

        // The comparator applies three keys in turn: parent id, then type rank, then display name.
        jsonObjects.sort(new Comparator<JSONObject>() {
            private final static String ORDER_FILED1 = "parentId";
            private final static String ORDER_FILED2 = "type";
            private final static String ORDER_FILED3 = "desc";

            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Empty defaults stay in place if a JSONException interrupts the reads; fields
                // read before the exception keep their values.
                String pidA = "",pidB = "",typeA = "",typeB = "",nameA = "",nameB = "";

                try {
                    pidA = a.getString(ORDER_FILED1);
                    pidB = b.getString(ORDER_FILED1);
                    typeA = a.getString(ORDER_FILED2);
                    typeB = b.getString(ORDER_FILED2);
                    // Workflow nodes are named by "name", all other types by "desc".
                    if(typeA.equals("Workflow")){
                        nameA = a.getString("name");
                    }else{
                        nameA = a.getString(ORDER_FILED3);
                    }
                    if(typeB.equals("Workflow")){
                        nameB = b.getString("name");
                    }else{
                        nameB = b.getString(ORDER_FILED3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 首先按照父级id排序，父级id为"#"的排在最前面
                int flag = pidCompare(pidA,pidB);
                if(flag != 0){
                    return flag;
                }

                //其次按照不同模块排序
                flag = typeCompare( typeA,typeB);
                if(flag != 0){
                    return flag;
                }

                // 最后按照字母顺序排序
                if(ToolUtil.isNotEmpty(nameA) && ToolUtil.isNotEmpty(nameB)){
                    return collator.compare(nameA, nameB);
                }
                return 0;
            }
        });

        return jsonObjects;
    }

    /**
     * 方法说明：
     * 按照不同模块排序，对同级不同节点进行优先级排序
     * @param typeA 节点A的类型
     * @param typeB 节点B的类型
     * @return 对应排序参数
     */
    private int typeCompare( String typeA, String typeB) {

        int flag;
        // Ranks types as Module, MicroApp, WebPage, MobilePage, DataModel, then everything else.
        // An unlisted typeA scores 0 only against Workflow and 1 against anything else, e.g.
        // Workflow against Module gives 1, so Workflow sorts after Module.
        switch (typeA) {
            case "Module":
                if (typeB.equals("Module"))
                    flag = 0;
                else
                    flag = -1;
                break;
            case "MicroApp":
                if (typeB.equals("Module"))
                    flag = 1;
                else if (typeB.equals("MicroApp"))
                    flag = 0;
                else
                    flag = -1;
                break;
            case "WebPage":
                if (typeB.equals("Module") || typeB.equals("MicroApp"))
                    flag = 1;
                else if (typeB.equals("WebPage"))
                    flag = 0;
                else
                    flag = -1;
                break;
            case "MobilePage":
                if (typeB.equals("Module") || typeB.equals("MicroApp") || typeB.equals("WebPage"))
                    flag = 1;
                else if (typeB.equals("MobilePage"))
                    flag = 0;
                else
                    flag = -1;
                break;
            case "DataModel":
                if (typeB.equals("Module") || typeB.equals("MicroApp") || typeB.equals("WebPage") || typeB.equals("MobilePage"))
                    flag = 1;
                else if (typeB.equals("DataModel"))
                    flag = 0;
                else
                    flag = -1;
                break;
            default:
                if (typeB.equals("Workflow"))
                    flag = 0;
                else
                    flag = 1;
                break;
        }
        return flag;
    }

    /**
     * 方法说明：
     * 按照父级id排序，父级id为"#"的排在最前面
     * @param pidA 节点A的父级id
     * @param pidB 节点B的父级id
     * @return 对应排序参数
     */
    private int pidCompare(String pidA, String pidB) {
        // "#" sorts before any other parent id; other pairs compare lexicographically, e.g. "a1"
        // against "a2" is negative.
        if(pidA.equals("#") && !pidB.equals("#")){
            return -1;
        }
        else if(pidB.equals("#") && !pidA.equals("#")){
            return 1;
        }
        else{
            return  pidA.compareTo(pidB);
        }
    }


}

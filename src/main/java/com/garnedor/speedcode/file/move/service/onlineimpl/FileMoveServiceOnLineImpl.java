/*
 * Moves a stored resource and its ".meta" sidecar under a new parent in shared storage, then
 * rewrites the moved meta's parentId and name. moveFiles rejects paths with ".." segments and
 * resolves both request paths against the project store's remote root. It asks getNewJsonPath for
 * a destination that does not collide, renames and edits the meta, and re-uploads it under its
 * original id. It then moves the data: a whole directory for modules, one entry otherwise. Code
 * 200 with an id-to-new-name map is returned only when both the meta move and the data move report
 * success.
 */
package com.garnedor.speedcode.file.move.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.file.move.service.IFileMoveService;
import com.garnedor.speedcode.file.move.util.ConstantUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件移动类
 */
@Service("FileMoveServiceOnLineImpl")
@Transactional(rollbackFor = Exception.class)
@Conditional(ConditionUseSharedStorage.class)
public class FileMoveServiceOnLineImpl implements IFileMoveService {

   /**
    * Appended to a data path to address its meta sidecar, so the meta and the data share one base
    * path.
    */
   private static final String META_FILE_SUFPPIX = ".meta";
   /**
    * Put in the result map on every failure path.
    */
   private static final int WRONG_API_REQUEST_CODE = 500;

   /**
    * Used only by getNewJsonPath to turn the target parent id into that parent's data path.
    */
   @Resource
   private FileMappingService fileMappingService;

   private final ResourcePathService resourcePathService;
   private final StorageService storageService;

   /**
    * 用于初始化resourcePathService和storageService
    */
   public FileMoveServiceOnLineImpl(ResourcePathService resourcePathService, StorageService storageService) {
      this.resourcePathService = resourcePathService;
      this.storageService = storageService;
   }


   /**
    * 用于移动文件
    *
    * @return 返回结果
    * @throws LcdpException
    */
   @Override
   public Map<String, Object> moveFiles(Map<String, Object> map) throws LcdpException {
      // Checked before either value is appended to the remote root; a missing key passes, because
      // hasParentSegment returns false for null.
      if (hasParentSegment(map.get("path")) || hasParentSegment(map.get("pathMeta"))) {
         Map<String, Object> errorMap = new HashMap<>(16);
         errorMap.put("code", WRONG_API_REQUEST_CODE);
         errorMap.put("msg", "移动失败");
         return errorMap;
      }
      String oldJsonPath = resourcePathService.projectStoreCode().getRemotePath() + map.get("path");
      // Only the file name of this path is used, to name the destination in getNewJsonPath.
      String oldMetaPath = resourcePathService.projectStoreCode().getRemotePath() + map.get("pathMeta");
      String type = String.valueOf(map.get("type"));
      String parentId = String.valueOf(map.get("parentId"));

      // Returns a path without its last extension, to which META_FILE_SUFPPIX is added below.
      String newJsonPath = this.getNewJsonPath(parentId, oldMetaPath);

      // 移动元数据meta文件
      boolean moveMeta = storageService.rename(oldJsonPath + META_FILE_SUFPPIX, newJsonPath + META_FILE_SUFPPIX, false).getData();

      // 修改移动后的元数据meta文件
      JSONObject metaFileContent = JSON.parseObject(new String(storageService.downloadByPath(newJsonPath + META_FILE_SUFPPIX).getData()));
      metaFileContent.put("parentId", parentId);
      // A Workflow keeps its English name (its file name) in "eName" and other types in "name".
      metaFileContent.put(ConstantUtil.WORKFLOW_TYPE.equals(type) ? ConstantUtil.WORK_FLOW_NAME : ConstantUtil.NAME_PROPERTY, getNameByPath(newJsonPath + META_FILE_SUFPPIX));

      // 文件移动后保留原来的id，并更新name
      String metaId = metaFileContent.getString("id");

      Map<String, String> nameMap = new HashMap<>(16);
      nameMap.put(metaId, getNameByPath(newJsonPath +META_FILE_SUFPPIX));

      Map<String, Object> resultMap = new HashMap<>(16);
      boolean moveJson;
      // 更新文件元数据
      try {
         // Overwrites the meta at its new path under the same id, pretty-printed; getBytes uses
         // the platform default charset.
         moveJson = storageService.uploadByUuid(
                 CategoryEnum.META,
                 metaId,
                 newJsonPath + META_FILE_SUFPPIX,
                 new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metaFileContent).getBytes(),
                 false
         ).getData();
      } catch (JsonProcessingException jsonProcessingException) {
         jsonProcessingException.printStackTrace();
         resultMap.put("code", WRONG_API_REQUEST_CODE);
         resultMap.put("msg", "移动失败");
         return resultMap;
      }

      // 移动数据文件
      if (ConstantUtil.MODULE_TYPE.equals(type)) {
         // The trailing separator lists the directory's contents. Each entry keeps its path below
         // oldJsonPath, e.g. old ".../A" and entry ".../A/x.json" with new ".../A1" gives
         // ".../A1/x.json".
         List<StorageEntity> fileList = storageService.list(oldJsonPath + File.separator, "", false).getData();
         for (StorageEntity storageEntity : fileList) {
            // A failed rename clears moveJson but the loop keeps moving the remaining entries; a
            // null result is not counted as a failure.
            if (Boolean.FALSE.equals(storageService.rename(storageEntity.getPath(), newJsonPath + storageEntity.getPath().substring(oldJsonPath.length()), false).getData())) {
               moveJson = false;
            }
         }
      } else {
         // This is combined with the upload result, so for non-module types both the upload and
         // the rename decide moveJson.
         moveJson &= Boolean.TRUE.equals(storageService.rename(oldJsonPath, newJsonPath, false).getData());
      }

      if (moveMeta && moveJson) {
         resultMap.put("code", 200);
         resultMap.put("data", nameMap);
         resultMap.put("msg", "文件移动成功");
      } else {
         resultMap.put("code", WRONG_API_REQUEST_CODE);
         resultMap.put("msg", "移动失败");
      }
      return resultMap;
   }

   /**
    * 实现根据路径获取文件名称
    *
    * @param path 文件路径
    * @return 结果
    */
   private String getNameByPath(String path) {
      // Takes the text after the last '/' or '\\', then cuts it at the first dot:
      // "a/b\\Foo.json.meta" gives "Foo". The name must contain a dot, or substring throws.
      String dataName = path.substring(Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\")) + 1);
      return dataName.substring(0, dataName.indexOf('.'));
   }

   /**
    * 判断相对路径是否包含上级目录片段
    *
    * @param path 相对路径
    * @return 结果
    */
   private static boolean hasParentSegment(Object path) {
      if (path == null) {
         return false;
      }
      // Splits on both separator styles and trims, so " .. " also counts as a parent segment.
      for (String segment : String.valueOf(path).split("[/\\\\]")) {
         if ("..".equals(segment.trim())) {
            return true;
         }
      }
      return false;
   }

   /**
    * 获取新地址
    *
    * @param newParentId 新父节点id
    * @param oldMetaPath 路径
    * @return 结果
    */
   private String getNewJsonPath(String newParentId, String oldMetaPath) throws LcdpException {
      String oldMetaName = oldMetaPath.substring(Math.max(oldMetaPath.lastIndexOf("/"), oldMetaPath.lastIndexOf("\\")) + 1);
      String newParentPath = this.fileMappingService.getDataPath(newParentId);
      String testNewMetaPath = newParentPath + File.separator + oldMetaName;
      String newMetaPath;
      // If the name is taken, '1' is appended to the part before the first dot until a free name
      // is found: "Foo.meta" becomes "Foo1.meta", then "Foo11.meta".
      if (Boolean.TRUE.equals(storageService.existsByPath(testNewMetaPath).getData())) {
         StringBuilder newDataName = new StringBuilder(oldMetaName.substring(0, oldMetaName.indexOf('.')));
         String suffix = oldMetaName.substring(oldMetaName.indexOf('.'));
         do {
            newDataName.append('1');
         } while (Boolean.TRUE.equals(storageService.existsByPath(newParentPath + File.separator + newDataName + suffix).getData()));
         newMetaPath = newParentPath + File.separator + newDataName + suffix;
      } else {
         newMetaPath = testNewMetaPath;
      }
      // Strips only the last extension, e.g. ".../Foo1.meta" becomes ".../Foo1".
      return newMetaPath.substring(0, newMetaPath.lastIndexOf('.'));
   }
}

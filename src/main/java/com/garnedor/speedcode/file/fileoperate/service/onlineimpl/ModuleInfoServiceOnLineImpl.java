/*
 * Stores module (folder) metadata as JSON ".meta" entries in shared storage through
 * StorageService, keyed by module id, with each module's children kept under a folder whose path
 * is the meta path minus ".meta". Create, update, move, copy and delete resolve paths through the
 * inherited getDataPath or FileMappingService, then write, rename or delete entries. Each of them
 * ends, after its storage calls succeed, by evicting the FileMappingService mapping cache so later
 * path lookups see the change. Copy and move pick a free target name with getNewJsonPath, move and
 * rename relocate children with moveFileList, and isInFolder trims prefix listings down to one
 * module's own entries.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.ModuleInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.ModuleInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * @description: 模块文件目录服务impl
 */
@Service("ModuleInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class ModuleInfoServiceOnLineImpl extends BaseFileServiceOnLineImpl<ModuleInfo> implements ModuleInfoService {

    /**
     * 构造
     * @param storageService  存储服务
     * @param fileMappingService 文件映射服务
     */
    @Autowired
    public ModuleInfoServiceOnLineImpl(StorageService storageService, FileMappingService fileMappingService) {
        // Both services are inherited fields, and every storage call and path lookup in this class
        // goes through them.
        this.storageService = storageService;
        this.fileMappingService = fileMappingService;
    }

    /**
     * 添加模块文件目录
     * @param moduleInfo 模块文件目录
     */
    @Override
    public void createDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException {
        String parentPath = null;
        // 获取文件存放路径 以#为根节点再拼接根路径
        String rootPath = getDataPath("#");
        // A missing parentId is treated like "#": parentPath stays null and the path is built from
        // rootPath. For example, a parent data path "/d/p" with name "m" gives "/d/p/m.meta".
        if(!(ToolUtil.isEmpty(moduleInfo.getParentId()) || "#".equals(moduleInfo.getParentId()))) {
            parentPath = getDataPath(moduleInfo.getParentId());
        }
        // 根模块则为根路径加上预设名称.meta 子模块则为父路径加上预设名称.meta
        String path = ToolUtil.isNotEmpty(parentPath) ? parentPath + File.separator + moduleInfo.getName() + ".meta" : rootPath + File.separator + moduleInfo.getName() + ".meta";
        // The module id is used as the storage uuid, so later uuid-based lookups and deletes find
        // this entry. The path is normalized for the OS first. On a failed result the IOException
        // is thrown before the cache is evicted.
        StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.META, moduleInfo.getId(), ToolUtil.pathFomatterByOS(path), JSON.toJSONString(moduleInfo).getBytes(), true);
        // 如果添加失败抛出异常
        if(!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 根据Id复制文件夹
     * @param id 复制模块Id
     * @param parentId 目标文件夹Id
     * @param uuid 新模块Id
     * @param newName 新模块名称
     * @param newDesc 新模块描述
     */
    @Override
    public void copyDirectory(String id, String parentId, String uuid, String newName, String newDesc) throws LcdpException, IOException {
        String path = getDataPath(id);
        // The last segment of the source folder plus ".meta" is the copy's default name when
        // newName is empty, e.g. "/d/p/m" gives "m.meta".
        String fileName = path.substring(path.lastIndexOf(File.separator) + 1) + ".meta";
        // 获取该目录下所有文件
        List<StorageEntity> list = storageService.list(path, "", true).getData();
        if (list != null) {
            // The listing matches by path prefix, so entries of a sibling such as "/d/p/m2" are
            // dropped here.
            list.removeIf(entity -> !isInFolder(entity.getPath(), path));
        }
        String metaPath = getDataPath(parentId) + File.separator;
        metaPath += (newName == null || "".equals(newName)) ? fileName : newName+".meta";
        // 根据id查询当前pageinfo
        BaseFile toMeta = fileMappingService.getPageInfoById(id);
        toMeta.setParentId(parentId);
        toMeta.setId(uuid);
        if(newName != null && !"".equals(newName)) {
            toMeta.setName(newName);
        }
        if(newDesc != null) {
            toMeta.setDesc(newDesc);
        }
        // newJsonPath is the copy's folder path without extension, with '1's appended when the
        // target parent already holds a meta of that name. The copy's own meta is written there
        // plus ".meta" before any child.
        String newJsonPath = getNewJsonPath(parentId, metaPath);
        StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.META, uuid, newJsonPath + ".meta", JSON.toJSONString(toMeta).getBytes(), true);
        if(!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
        // 遍历更新文件
        if(ToolUtil.isNotEmpty(list)) {
            Map<String, String> moduleMetaInfos = new HashMap<>(); // 保存uuid-模块文件
            Map<String, String> moduleJsonInfos = new HashMap<>(); // 保存uuid-json文件
            // map is shared across the whole loop. A module first met as some entry's parent and
            // later as an entry itself therefore gets the same new id both times, whatever order
            // the listing returns.
            Map<String, String> map = new HashMap<>(); // 保存旧uuid-新uuid
            // 将源模块下所有文件的uuid替换为新的uuid
            // 遍历子文件和文件夹
            for (int i = 0; i < list.size(); i++) {
                StorageEntity o = list.get(i);
                // The source module's own entry is skipped because its copy was written above.
                // Both candidate ids are drawn up front, but each is used only if its old id has
                // no mapping yet.
                if(!o.getUuid().equals(id)){
                    String newId = ToolUtil.get36UUID();    // 新文件uuid
                    String newParentId = ToolUtil.get36UUID(); // 新父文件uuid
                    // 读取文件内容 然后转换格式
                    byte[] data = o.getContent();
                    String content = new String(data != null ? data : "".getBytes(), StandardCharsets.UTF_8);
                    // 如果不是json文件
                    if("META".equals(o.getType())) {
                        ModuleInfo moduleInfo = JSON.parseObject(content, new TypeReference<ModuleInfo>() {});
                        // 判断数据中是否存在id
                        String isNewId = map.get(moduleInfo.getId());
                        if (ToolUtil.isEmpty(isNewId)){
                            // 将元数据保存至map
                            map.put(moduleInfo.getId(), newId);
                            moduleInfo.setId(newId);
                        }else {
                            moduleInfo.setId(isNewId);
                        }
                        String pid = map.get(moduleInfo.getParentId());
                        // Direct children of the source module are re-parented to the caller's
                        // uuid. Deeper entries get a mapped or freshly drawn parent id.
                        if (moduleInfo.getParentId().equals(id)){
                            moduleInfo.setParentId(uuid); // 设置父文件id
                            map.put(id, uuid); // 记录旧id-新id对应关系
                            moduleMetaInfos.put(o.getUuid(), JSON.toJSONString(moduleInfo));
                        }else {
                            // 判断数据中是否存在parentId
                            String isNewPId = map.get(moduleInfo.getParentId());
                            if (ToolUtil.isEmpty(isNewPId)){
                                // 将元数据保存至map
                                map.put(moduleInfo.getParentId(), newParentId);
                                moduleInfo.setParentId(newParentId); // 设置父文件id
                            }else {
                                moduleInfo.setParentId(isNewPId);
                            }
                            moduleMetaInfos.put(o.getUuid(), JSON.toJSONString(moduleInfo));
                        }
                    } else {// 如果是json文件
                        // JSON content is not rewritten. It is only written later if its storage
                        // uuid is a key of map, which happens when some meta entry's id or
                        // parentId equals it.
                        moduleJsonInfos.put(o.getUuid(), content);
                    }
                }
            }
            // 遍历子文件和文件夹
            for (StorageEntity o : list) {
                if (o.getUuid().equals(id)){
                    continue;
                }
                // 保留文件在源目录下的相对路径
                o.setPath(newJsonPath + o.getPath().substring(path.length()));

                iteratorFile(o, moduleMetaInfos, moduleJsonInfos, map);
            }
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 遍历一个模块及其之后子文件  修改其中关联的uuid
     * @param o 文件内容
     * @param metaInfos 该文件夹下的元数据 uuid->元数据文件
     * @param jsonInfos 该文件夹下的json数据 uuid->json数据文件
     * @param map 旧uuid - 新uuid map集合
     * @throws IOException
     */
    private void iteratorFile(StorageEntity o, Map<String, String> metaInfos, Map<String, String> jsonInfos, Map<String, String> map) throws IOException {
        String uuid = map.get(o.getUuid());// 获取文件uuid
        // Entries with no mapped new uuid are not written at all, which covers JSON entries that
        // no meta entry referenced.
        if(ToolUtil.isEmpty(uuid)) {// 如果uuid为空
            return;
        }
        if("META".equals(o.getType())) { // meta文件 存到res
            // 复制文件目录,修改配置文件中他关联的uuid
            StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.META, uuid, o.getPath(), metaInfos.get(o.getUuid()).getBytes(), true);
            if(!result.isSuccess()) {
                throw new IOException(result.getMsg());
            }
        } else {// 如果是json类型文件 存到data/xxx/
            // 复制文件目录,修改配置文件中他关联的uuid
            StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.JSON, uuid, o.getPath(), jsonInfos.get(o.getUuid()).getBytes(), true);
            if(!result.isSuccess()) {
                throw new IOException(result.getMsg());
            }
        }
    }

    /**
     * 根据id删除文件夹
     * @param id
     */
    @Override
    public SpeedCodeResponse<ModuleInfo> deleteDirectory(String id) throws LcdpException, IOException {
        // 根据id获取目录所在的元数据所在目录路径
        String path = fileMappingService.getMetaPath(id);
        // The listing is of the module folder, the meta path minus ".meta". isInFolder keeps the
        // module's own meta as well as its folder contents, so one loop deletes both.
        StorageResult<List<StorageEntity>> result = storageService.list(StrUtil.removeSuffix(path, ".meta"),"", false);
        // 获取所有子文件夹
        if(result.isSuccess() && ToolUtil.isNotEmpty(result.getData())) {
            result.getData().removeIf(entity -> !isInFolder(entity.getPath(), StrUtil.removeSuffix(path, ".meta")));
            for (StorageEntity entity : result.getData()) {
                if("META".equals(entity.getType())) {
                    deleteFile(entity.getUuid()); // 如果是meta类型文件
                } else {
                    deleteJson(entity.getUuid());// 如果是json类型文件
                }
            }
        }
        fileMappingService.fileMappingCacheEvict();
        return new SpeedCodeResponse<>();
    }

    /**
     * 根据id删除文件
     * @param id
     */
    private void deleteFile(String id) throws LcdpException {
        // 因为路径不是写死的,所以先尝试直接删除,看是否能成功,无法成功再去查路径,用路径删除;
        StorageResult<Boolean> result = storageService.deleteByUuid(CategoryEnum.META, id, true);
        // The fallback looks the path up in FileMappingService by the same id. deleteDirectory
        // evicts the mapping cache only after every delete, so these lookups still see the old
        // entries.
        if(!result.isSuccess()) {
            String metaPath = fileMappingService.getMetaPath(id);
            storageService.deleteByPath(metaPath, true);
        }
    }

    /**
     * 根据id删除json文件
     * @param id
     */
    private void deleteJson(String id) throws LcdpException {
        // 因为路径不是写死的,所以先尝试直接删除,看是否能成功,无法成功再去查路径,用路径删除;
        StorageResult<Boolean> result = storageService.deleteByUuid(CategoryEnum.JSON, id, true);
        if(!result.isSuccess()) {
            // JSON entries fall back to their data path rather than a meta path.
            String dataPath = fileMappingService.getDataPath(id);
            storageService.deleteByPath(dataPath, true);
        }
    }

    /**
     * 修改文件夹名称
     * @param moduleInfo 文件夹名称
     */
    @Override
    public void updateDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException {
        // 获取旧文件在meta文件中路径
        String oldPath = fileMappingService.getMetaPath(moduleInfo.getId());
        // 新文件路径
        String newPath = getDataPath(moduleInfo.getParentId()) + File.separator + moduleInfo.getName() + ".meta";
        // The new path is the parent's data path plus the name, so one write handles both a rename
        // and a re-parent. The meta is written before the children move.
        StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.META, moduleInfo.getId(), newPath, JSON.toJSONString(moduleInfo).getBytes(),false);
        if(!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
        // If the path is unchanged, only the content is rewritten. Otherwise the children are
        // renamed under the new folder and the old meta is removed afterwards.
        if(!oldPath.equals(newPath)) {
            moveFileList(oldPath, newPath);
            // 删除源目录元数据目录
            storageService.deleteByPath(oldPath, false);
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 移动目录
     * @param id 要移动的模块Id
     * @param parentId 移到哪个父目录下
     * @param newName 移到后模块要设置的名字
     * @param newDesc 移到后模块要设置的描述
     */
    @Override
    public void moveDirectory(String id, String parentId, String newName, String newDesc) throws LcdpException, IOException {
        // The stored metadata gets the new parentId, plus a non-empty newName and a non-null
        // newDesc, and it is written last at the final path.
        BaseFile pageInfo = fileMappingService.getPageInfoById(id);
        // 更改当前节点的父节点id
        pageInfo.setParentId(parentId);
        if(newName != null && !"".equals(newName)) {
            pageInfo.setName(newName);
        }
        if(newDesc != null) {
            pageInfo.setDesc(newDesc);
        }
        String oldPath = fileMappingService.getMetaPath(id);
        // Takes the last segment under either separator, e.g. "/d/p/m.meta" gives "m.meta".
        String oldMetaName = oldPath.substring(Math.max(oldPath.lastIndexOf("/"), oldPath.lastIndexOf("\\")) + 1);
        String targetPath = fileMappingService.getDataPath(parentId) + File.separator + (ToolUtil.isEmpty(newName) ? oldMetaName : newName + ".meta");
        // If the target equals the current meta path, the module stays put and newPath is oldPath
        // minus its extension. Checking this first stops getNewJsonPath from finding the module's
        // own file and appending '1'. Otherwise, with "/d/q/m.meta" taken, the result is
        // "/d/q/m1".
        String newPath = oldPath.equals(targetPath) ? oldPath.substring(0, oldPath.lastIndexOf('.')) : getNewJsonPath(parentId, ToolUtil.isEmpty(newName) ? oldPath : newName + ".meta");
        // newPath has no extension, so ".meta" is appended for the comparison. moveFileList strips
        // the suffix from both of its arguments either way.
        if(!oldPath.equals(newPath + ".meta")) {
            moveFileList(oldPath, newPath);
            // 删除源目录元数据目录
            storageService.deleteByPath(oldPath, false);
        }
        // 更新关联
        StorageResult<Boolean> result = storageService.uploadByUuid(CategoryEnum.META, id, newPath + ".meta", JSON.toJSONString(pageInfo).getBytes(), true);
        if(!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Renames every entry of the old module folder to the same relative place under the new one.
     * For example, old "/d/p/m.meta", new "/d/q/n" and entry "/d/p/m/x.json" give "/d/q/n/x.json".
     * A null newPath or a failed listing moves nothing, but the cache is evicted in every case.
     */
    private void moveFileList(String oldPath, String newPath) {
        if(newPath != null) {
            StorageResult<List<StorageEntity>> child = storageService.list(StrUtil.removeSuffix(oldPath, ".meta"), "", true);
            // 获取目录下所有文件
            if(child.isSuccess()) {
                List<StorageEntity> list = child.getData();
                list.removeIf(entity -> !isInFolder(entity.getPath(), StrUtil.removeSuffix(oldPath, ".meta")));
                // 遍历当前所有文件
                for (StorageEntity entity : list) {
                    String entityPath = ToolUtil.pathFomatterByOS(entity.getPath());
                    // The relative part is computed on the OS-formatted path, and replace removes
                    // every occurrence of the old folder in it. The rename source is still the
                    // path as listed.
                    int indexOf = entityPath.lastIndexOf(StrUtil.removeSuffix(oldPath, ".meta"));
                    if (indexOf > -1) {
                        // 将源目录下所有文件移动到新目录下
                        String entityNewPath = StrUtil.removeSuffix(newPath, ".meta") + entityPath.replace(StrUtil.removeSuffix(oldPath, ".meta"), "");
                        storageService.rename(entity.getPath(), entityNewPath, false);
                    }
                }
            }
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 获取移动文件的新路径
     * @param newParentId 父id
     * @param oldMetaPath 原meta文件路径
     * @return 新路径
     */
    private String getNewJsonPath(String newParentId, String oldMetaPath) throws LcdpException {
        // 原meta文件名
        String oldMetaName = oldMetaPath.substring(Math.max(oldMetaPath.lastIndexOf("/"), oldMetaPath.lastIndexOf("\\"))+1);
        // 目标父文件路径
        String newParentPath = fileMappingService.getDataPath(newParentId);
        // 新路径
        String testNewMetaPath = newParentPath + File.separator + oldMetaName;
        // 判断在目录下是否存在同名文件
        String newMetaPath;
        // A null existence result counts as free. When the name is taken, '1' is appended until a
        // free name is found: with "m.meta" and "m1.meta" taken, the result is "m11.meta". The
        // return drops everything from the last '.', giving ".../m11".
        if(Boolean.TRUE.equals(storageService.existsByPath(testNewMetaPath).getData())) {
            // The split is at the first '.', so "a.b.meta" becomes "a1.b.meta".
            StringBuilder newDataName = new StringBuilder(oldMetaName.substring(0, oldMetaName.indexOf('.')));
            String suffix = oldMetaName.substring(oldMetaName.indexOf('.'));
            do {
                newDataName.append('1');
            } while (Boolean.TRUE.equals(storageService.existsByPath(newParentPath + File.separator + newDataName + suffix).getData()));
            newMetaPath = newParentPath + File.separator + newDataName + suffix;
        } else {
            newMetaPath = testNewMetaPath;
        }
        return newMetaPath.substring(0, newMetaPath.lastIndexOf('.'));
    }

    /**
     * 按路径前缀列出的文件中，只有模块自身的元数据与模块目录下的文件属于该模块（同前缀的兄弟模块不属于）
     * @param path 文件路径
     * @param folder 模块目录路径
     * @return 是否属于该模块
     */
    private static boolean isInFolder(String path, String folder) {
        // For example, with folder "/d/m" on a '/' system, "/d/m.meta" and "/d/m/x.json" match,
        // while "/d/m2.meta" does not.
        return path.equals(folder + ".meta") || path.startsWith(folder + File.separator);
    }

}

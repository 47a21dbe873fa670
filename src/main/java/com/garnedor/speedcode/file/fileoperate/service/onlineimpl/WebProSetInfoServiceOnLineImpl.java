/*
 * Reads and writes the project settings as one JSON file in shared storage, at the path
 * ResourcePathService gives for the settings file. get downloads the file and parses it into a
 * WebProSetInfo. save serializes the object with fastjson and uploads it through a three-step
 * chain of private writers. Storage failures turn into IOException, except that a missing file on
 * read yields null. The bean is active only under the shared-storage condition.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.WebProSetInfo;
import com.garnedor.speedcode.file.fileoperate.service.WebProSetInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service("WebProSetInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class WebProSetInfoServiceOnLineImpl implements WebProSetInfoService {
    /**
     * storage接口   在共享存储状态下被使用
     */
    private final StorageService storageService;

    private final ResourcePathService resourcePathService;

    public WebProSetInfoServiceOnLineImpl(StorageService storageService, ResourcePathService resourcePathService) {
        this.storageService = storageService;
        this.resourcePathService = resourcePathService;
    }

    /**
     * 获取项目基本信息
     *
     * @return WebProSetInfo
     */
    @Override
    public WebProSetInfo get() throws IOException {
        return getWebProSetInfo();
    }

    /**
     * 保存项目基本信息
     *
     * @param webProSetInfo 项目基本信息
     */
    @Override
    public void save(WebProSetInfo webProSetInfo) throws IOException {
        writeWebProSetInfoMapToFile(webProSetInfo);
    }

    /**
     * A missing file is told apart from other failures by the storage result code. Not-found
     * returns null, and any other unsuccessful result throws with the storage message.
     */
    private WebProSetInfo getWebProSetInfo() throws IOException {
        //下载项目设置文件
        StorageResult<byte[]> result = storageService.downloadByPath(resourcePathService.projectStoreSettingFile().getRemotePath());
        if (result.isSuccess()) {
            //文件内容
            String webProSetInfoJSON = new String(result.getData(), StandardCharsets.UTF_8);
            //解析为项目基本信息
            return JSON.parseObject(webProSetInfoJSON, new TypeReference<WebProSetInfo>(){}, new Feature[0]);
        }
        //文件不存在时返回null
        if (result.getCode() == CodeEnum.CODE_NOT_FILE_FOUND.getCode().intValue()) {
            return null;
        }
        throw new IOException(result.getMsg());
    }

    /**
     *写入项目基本信息步骤1,将项目基本信息转为json字符串调用写入文件步骤2
     *
     * @param webProSetInfo 项目基本信息
     */
    private void writeWebProSetInfoMapToFile(WebProSetInfo webProSetInfo) throws IOException {
        // Pretty-printed output keeps fields whose value is null, and dates are written in
        // fastjson's date format rather than as numbers.
        String webProSetInfoMapDTOJSON = JSON.toJSONString(webProSetInfo,
                SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);
        writeWebProSetInfo(webProSetInfoMapDTOJSON);
    }

    /**
     *写入项目基本信息步骤2,将json字符串写入文件
     *
     * @param fileContent json字符串
     */
    private void writeWebProSetInfo(String fileContent) throws IOException {
        String filePath = resourcePathService.projectStoreSettingFile().getRemotePath();
        writeStringToFile(fileContent, filePath);
    }

    private void writeStringToFile(String content, String filePath) throws IOException {

        // The content is encoded as UTF-8, matching the decoding on read. The upload is called
        // with its boolean flag set to true, unlike the template service's calls, which pass
        // false.
        StorageResult<Boolean> result = storageService.uploadByPath(filePath, content.getBytes(StandardCharsets.UTF_8), true);
        // An unsuccessful upload is reported as an IOException carrying the storage message, so a
        // failed save does not pass silently.
        if (!result.isSuccess()) {
            throw new IOException(result.getMsg());
        }
    }
}

/*
 * Reads and writes a single web project settings file, found at getWebProjectSettingPath, as JSON
 * through fastjson. get returns null when the file does not exist, and otherwise parses the whole
 * file into a WebProSetInfo. save serializes with pretty printing, explicit nulls and formatted
 * dates, then writes through a helper that normalizes path separators. The helper wraps
 * IOException in UncheckedIOException, and writeWebProSetInfoMapToFile unwraps it, so save still
 * throws a plain IOException.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.model.WebProSetInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.file.fileoperate.service.WebProSetInfoService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
*
* 应用设置信息接口服务实现
* @Title: WebProSetInfoServiceImpl
* @Description:
* <p> WebProSetInfoService 接口实现类
* @Package com.garnedor.speedcode.file.fileoperate.service.impl
*/
@Service("WebProSetInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class WebProSetInfoServiceImpl implements WebProSetInfoService {
    /**
     * The properties are injected through the constructor and read again on every call, so changes
     * to the settings path apply without restarting.
     */
    private final SpeedCodeProperties speedCodeProperties;

    public WebProSetInfoServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    @Override
    public WebProSetInfo get() throws IOException {
        return this.getWebProSetInfo();
    }

    @Override
    public void save(WebProSetInfo webProSetInfo) throws IOException {
        this.writeWebProSetInfoMapToFile(webProSetInfo);
    }

    /**
     * 读取APP设置信息
     * @return  DTO
     * @throws IOException IO异常
     */
    private WebProSetInfo getWebProSetInfo() throws IOException {
        // The path is used as configured when reading, while writing normalizes its separators
        // first.
        File webProSetFile = new File(speedCodeProperties.getWebProjectSettingPath());
        if(!webProSetFile.exists()){
            return null;
        }
        String webProSetInfoJSON = FileUtils.readFileToString(webProSetFile, Charset.forName("UTF-8"));
        // The anonymous TypeReference subclass gives fastjson the target type to build from the
        // JSON text.
        return JSON.parseObject(webProSetInfoJSON, new TypeReference<WebProSetInfo>() {});
    }

    /**
     * 更新APP设置信息
     * @param   webProSetInfo 获取当前应用设置信息对象
     * @throws IOException IO异常
     */
    private void writeWebProSetInfoMapToFile(WebProSetInfo webProSetInfo) throws IOException {
        // WriteMapNullValue writes null fields as explicit nulls, so the file always lists every
        // property of the object.
        String webProSetInfoMapDTOJSON = JSON.toJSONString(webProSetInfo,
                SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);
        try {
            writeWebProSetInfo(webProSetInfoMapDTOJSON);
        } catch (UncheckedIOException e) {
            // getCause on UncheckedIOException returns the IOException that was wrapped, which is
            // rethrown unchanged.
            throw e.getCause();
        }
    }

    /**
     * 将APP设置信息写入文件
     * @param   fileContent  应用设置信息
     */
    private void writeWebProSetInfo(String fileContent){
        String filePath = speedCodeProperties.getWebProjectSettingPath();
        writeStringToFile(fileContent,filePath);
    }

    /**
     * 写入文件
     * @param   content  文件内容
     * @param   filePath  写入文件路径
     * @return 文件路径
     */
    private String writeStringToFile(String content, String filePath){
        // 斜杠转换为当前系统分隔符，保证windows、unix通用
        filePath =  filePath.replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("//", File.separator)
                .replace("\\\\", File.separator);
        // The file is overwritten in UTF-8, and any missing parent directories are created. The
        // returned value is the normalized path.
        try {
            FileUtils.writeStringToFile(new File(filePath), content, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return filePath;
    }
}

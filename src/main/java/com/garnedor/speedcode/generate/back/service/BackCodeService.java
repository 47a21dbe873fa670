package com.garnedor.speedcode.generate.back.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Back-end code generation. Each generate overload returns the generated results as a list of
 * CodeGenerateInfo for one model file.
 */
public interface BackCodeService {

    /**
     * Shortest overload. It takes no slave table file id, no io interface code and no data table
     * models, which the other overloads add one by one.
     */
    List<CodeGenerateInfo> generate(BaseFile baseFile) throws LcdpException, IOException;

    /**
     * 代码生成
     * @param baseFile 模型文件
     * @param sourceFileId 从表文件id
     * @return
     */
    List<CodeGenerateInfo> generate(BaseFile baseFile, Integer sourceFileId) throws LcdpException, IOException;

    /**
     * 代码生成
     * @param ioString io接口code
     * @param baseFile 模型文件
     * @param sourceFileId 从表文件id
     * @return
     */
    List<CodeGenerateInfo> generate(String ioString, BaseFile baseFile, Integer sourceFileId) throws LcdpException, IOException;

    /**
     * 代码生成
     * @param ioString io接口code
     * @param baseFile 模型文件
     * @param sourceFileId 从表文件id
     * @param sourceDataModel 数据表模型
     * @return 生成的代码
     * @throws LcdpException 异常
     * @throws IOException 异常
     */
    List<CodeGenerateInfo> generate(String ioString, BaseFile baseFile, Integer sourceFileId, List<DataModelBase> sourceDataModel) throws LcdpException, IOException;

    /**
     * 加载表的数据库配置和io接口配置
     * @return
     * @throws IOException
     */
    Map<String, DataModelDto> getAllTableInfoDto() throws IOException,LcdpException;

    /**
     * Returns XML code as a list of strings for the given package name and file name.
     */
    List<String> getXmlCode(String packageName,String fileName) throws IOException ,LcdpException;
}

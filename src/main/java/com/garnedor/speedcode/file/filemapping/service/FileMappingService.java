package com.garnedor.speedcode.file.filemapping.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.BaseFile;

import java.io.IOException;
import java.util.Map;

/**
 * @Description: 文件查找接口
 */
public interface FileMappingService {

    /**
     * 获取缓存的文件id和文件地址的映射
     * @return 文件id与文件地址的映射
     * @throws LcdpException 自定义异常
     */
    Map<String, String> fileMappingCache() throws LcdpException;

    /**
     * 判断文件是否存在
     * @param fileId 文件id
     * @return 是否存在
     * @throws LcdpException 自定义异常
     */
    boolean isFileExist(String fileId) throws LcdpException;

    /**
     * 清除文件缓存
     */
    void fileMappingCacheEvict();

    /**
     * 根据id获取文件路径
     * @param id 文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getFilePathById(String id) throws LcdpException;

    /**
     * 获取meta文件路径
     * @param id 文件id
     * @return meta文件路径
     * @throws LcdpException 自定义异常
     */
    String getMetaPath(String id) throws LcdpException;

    /**
     * 获取数据文件项目相对路径（去除.meta，根据数据文件id查找）
     * @param id 文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getDataPath(String id) throws LcdpException;

    /**
     * 获取格式化路径（数据文件在项目所有数据文件存放目录的路径，去后缀）
     * @param id     文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getFormatPath(String id) throws LcdpException;

    /**
     * 获取数据文件父级目录格式化路径
     * @param id     文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getFormatParentPath(String id) throws LcdpException;

    /**
     * 获取被其他文件引用的路径（有项目名称的，以@开头）
     * @param id     文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getImportPath(String id) throws LcdpException;

    /**
     * 获取不包含路径的短文件名
     * @param id 文件id
     * @return 文件名称
     * @throws LcdpException 自定义异常
     */
    String getFileName(String id) throws LcdpException;

    /**
     * 获取带模块前缀的首字母大写pageName
     * @param id 数据文件id
     * @return 文件名称
     * @throws LcdpException 自定义异常
     */
    String getCamelFileNameWithModule(String id) throws LcdpException;

    /**
     * 根据文件id获得文件元数据信息对象
     * @param id 数据文件id
     * @return 文件元数据信息对象
     * @throws LcdpException 自定义异常
     * @throws IOException IO异常
     */
    BaseFile getPageInfoById(String id) throws LcdpException, IOException;

}

/*
 * Creates, rewrites and deletes page-template metadata files, and stores, serves and deletes cover
 * images, all through StorageService under the template and cover roots supplied by
 * ResourcePathService. A meta file lives at root/pageType/category/name.meta. Every method that
 * builds that path first rejects any of the three parts that contains a ".." segment. Cover
 * methods accept only a bare file name. After a meta file is rewritten, the file-mapping cache is
 * evicted. The bean exists only under the shared-storage condition.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.PageTemplateInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("PageTemplateInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class PageTemplateInfoServiceOnLineImpl implements PageTemplateInfoService {
    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private StorageService storageService;

    @Resource
    private ResourcePathService resourcePathService;

    /**
     * 新建页面模板信息
     *
     * @param pageTemplateInfo 页面模板信息
     * @throws IOException
     */
    @Override
    public void create(PageTemplateInfo pageTemplateInfo) throws LcdpException, IOException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        // 模板信息校验
        if (ToolUtil.isEmpty(pageTemplateInfo.getPageType())
                || ToolUtil.isEmpty(pageTemplateInfo.getCategory())
                || ToolUtil.isEmpty(pageTemplateInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板信息错误");
        }

        if (hasParentSegment(pageTemplateInfo)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板信息错误");
        }
        String libName = pageTemplateInfo.getPageType();
        String catePath = libName + File.separator + pageTemplateInfo.getCategory();
        String metaPath = relativeToAbsolute(catePath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath);
        //判断是否存在meta文件
        Boolean isExists = Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData());
        if (isExists) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaPath);
        }

        // 文件写入
        try {
            // The template info is serialized by Jackson as pretty-printed JSON, and getBytes uses
            // the platform default charset.
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(pageTemplateInfo).getBytes(), Boolean.FALSE);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }
    }

    /**
     * 更新模板meta文件并清除文件mapping缓存
     *
     * @param pageTemplateInfo 接口返回的更新内容
     */
    @Override
    public void updateFileMeta(PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        // 模板信息校验
        if (ToolUtil.isEmpty(pageTemplateInfo.getPageType())
                || ToolUtil.isEmpty(pageTemplateInfo.getCategory())
                || ToolUtil.isEmpty(pageTemplateInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板信息错误");
        }

        if (hasParentSegment(pageTemplateInfo)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板信息错误");
        }
        String libName = pageTemplateInfo.getPageType();
        // 保存meta文件
        String catePath = libName + File.separator + pageTemplateInfo.getCategory();
        String metaPath = relativeToAbsolute(catePath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath);
        // 重新写入Meta文件
        try {
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(pageTemplateInfo).getBytes(), Boolean.FALSE);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }

        // 清除文件mapping缓存
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 删除页面模板数据
     *
     * @param pageTemplateInfo 页面模板信息
     */
    @Override
    public void delete(PageTemplateInfo pageTemplateInfo) throws LcdpException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        if (hasParentSegment(pageTemplateInfo)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板信息错误");
        }
        // 分类路径
        String parentPath = pageTemplateInfo.getPageType() + File.separator + pageTemplateInfo.getCategory();
        // Meta文件路径
        String mateFilePath = relativeToAbsolute(parentPath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath);

        storageService.deleteByPath(mateFilePath, Boolean.FALSE);

        String cover = pageTemplateInfo.getCover();
        // 删除模板封面
        delCover(cover);
    }

    /**
     * 保存封面图片
     *
     * @param file 封面文件
     * @return 文件名
     */
    @Override
    public SpeedCodeResponse<String> upload(MultipartFile file) throws IOException {
        SpeedCodeResponse<String> response = new SpeedCodeResponse<>();

        String fileSavePath = resourcePathService.projectStorePageTemplateCover().getRemotePath();
        String fileName = file.getOriginalFilename();
        if (fileName != null) {
            // Example: "C:\img\a.png" has its last backslash at index 6, so the substring starts
            // at 7 and gives "a.png"; with no slash at all, -1 + 1 keeps the whole name.
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        }
        if (!isPlainFileName(fileName)) {
            throw new IOException("封面文件名错误：" + fileName);
        }
        String filePath = fileSavePath + File.separator + fileName;
        byte[] bytes = file.getBytes();
        storageService.uploadByPath(filePath, bytes, false);
        response.setData(fileName);
        return response;
    }

    /**
     * 删除封面
     *
     * @param fileName 封面文件名
     */
    @Override
    public void delCover(String fileName) throws LcdpException {
        if (!("".equals(fileName)) && isPlainFileName(fileName)) {
            String fileSavePath = resourcePathService.projectStorePageTemplateCover().getRemotePath();
            String filePath = ToolUtil.pathFomatterByOS(fileSavePath) + File.separator + fileName;
            storageService.deleteByPath(filePath, false);
        }
    }

    /**
     * 获取封面图片
     *
     * @param fileName 文件名
     * @param response 封面文件
     */
    @Override
    public void getCover(String fileName, HttpServletResponse response) throws IOException {
        if (!isPlainFileName(fileName)) {
            throw new IOException("封面文件名错误：" + fileName);
        }
        String fileSavePath = resourcePathService.projectStorePageTemplateCover().getRemotePath();
        String filePath = fileSavePath + File.separator + fileName;
        response.setContentType("image/png");
        // 获取文件字节流
        byte[] bytes = storageService.downloadByPath(filePath).getData();
        OutputStream outputStream = response.getOutputStream();
        // 写入输出流
        outputStream.write(bytes);
        // 刷新流
        outputStream.flush();
        // 关闭流
        outputStream.close();
    }

    /**
     * 根据meta文件相对路径获得绝对路径
     *
     * @param relativePath meta相对路径
     * @param rootPath     根目录
     * @return 绝对路径
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        return (rootPath + File.separator + relativePath).replace("/", File.separator).replace("\\", File.separator)
                .replace("//", File.separator).replace("\\\\", File.separator);
    }

    /**
     * 判断模板类型、分类或名称是否含有上级目录层级
     *
     * @param info 页面模板信息
     * @return 含有上级目录层级时返回true
     */
    private boolean hasParentSegment(PageTemplateInfo info) {
        // The three parts are joined with "/" and split on either slash kind, so a ".." hidden
        // inside a part, such as "a/../b" as the category, is also caught; a null part becomes the
        // text "null".
        String joined = info.getPageType() + "/" + info.getCategory() + "/" + info.getName();
        for (String segment : joined.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件名是否为封面目录下的单个文件名
     *
     * @param fileName 文件名
     * @return 不含目录层级时返回true
     */
    private boolean isPlainFileName(String fileName) {
        if (fileName == null) {
            // A null name counts as plain here.
            return true;
        }
        return !fileName.contains("/") && !fileName.contains("\\")
                && !"..".equals(fileName) && !".".equals(fileName);
    }

}

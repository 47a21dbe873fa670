/*
 * Keeps page template metadata as pretty-printed JSON ".meta" files under
 * rootPath/pageType/category/name.meta, and keeps cover images in a separate cover directory.
 * create, updateFileMeta and delete all build the metadata path through relativeToAbsolute and
 * call FileUtil.isInsideFolder before touching the disk. After each successful change they call
 * fileMappingService.fileMappingCacheEvict so that later lookups see the new state. delete also
 * removes the cover through delCover, while upload stores covers and getCover streams them back.
 * The bean is registered only when ConditionNotSharedStorage matches.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.PageTemplateInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
*
* 页面模板信息接口服务实现
* @Title: PageTemplateInfoServiceImpl
* @Description:
* <p> PageTemplateInfoService 接口实现类
* @Package com.garnedor.speedcode.file.fileoperate.service.impl
*/
@Service("PageTemplateInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class PageTemplateInfoServiceImpl implements PageTemplateInfoService {
    /**
     * In this class it is used only to evict the file mapping cache after files change.
     */
    @Resource
    private FileMappingService fileMappingService;

    /**
     * Supplies both roots used here: the template metadata path and the cover image path.
     */
    @Resource
    private SpeedCodeProperties speedCodeProperties;

    @Override
    public void create(PageTemplateInfo pageTemplateInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String libName = pageTemplateInfo.getPageType();
        String parentPath = libName + File.separator + pageTemplateInfo.getCategory();
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath));
        // When FileUtil.isInsideFolder returns false, the call is reported as NOT_FOUND_FILE with
        // the template name, and nothing is written.
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, pageTemplateInfo.getName());
        }
        if (mateFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, mateFile.getAbsolutePath());
        }
        // Jackson serializes the whole PageTemplateInfo. commons-io creates any missing pageType
        // or category directories, and the false flag writes a fresh file instead of appending.
        FileUtils.writeStringToFile(mateFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(pageTemplateInfo), "UTF-8", false);
        // The eviction runs only after the write succeeds, so a failed write leaves the cache
        // untouched.
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void updateFileMeta(PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException {
        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String libName = pageTemplateInfo.getPageType();
        String parentPath = libName + File.separator + pageTemplateInfo.getCategory();
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath));
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, pageTemplateInfo.getName());
        }
        if (!mateFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, pageTemplateInfo.getName());
        }
        FileUtils.writeStringToFile(mateFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(pageTemplateInfo), "UTF-8");
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void delete(PageTemplateInfo pageTemplateInfo) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String parentPath = pageTemplateInfo.getPageType() + File.separator + pageTemplateInfo.getCategory();
        File mateFile = new File(relativeToAbsolute(parentPath + File.separator + pageTemplateInfo.getName() + ".meta", rootPath));
        if (!FileUtil.isInsideFolder(new File(rootPath), mateFile)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, pageTemplateInfo.getName());
        }
        try {
            FileUtils.forceDelete(mateFile);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, mateFile.getAbsolutePath());
        }
        String cover = pageTemplateInfo.getCover();
        // An empty cover string means there is no cover to remove.
        if (!"".equals(cover)) {
            this.delCover(cover);
        }
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public SpeedCodeResponse<String> upload(MultipartFile file) throws LcdpException {
        String fileSavePath = speedCodeProperties.getProjectAndPageTemplateCoverPath();
        SpeedCodeResponse<String> response = new SpeedCodeResponse<String>();
        String fileName = file.getOriginalFilename();
        try {
            File fileSave = new File(fileSavePath);
            File target = new File(fileSavePath + File.separator + fileName);
            if (!FileUtil.isInsideFolder(fileSave, target)) {
                throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, fileName);
            }
            // The cover directory is created on the first upload if it does not exist.
            if (!fileSave.exists()){
                FileUtils.forceMkdir(fileSave);
            }
            file.transferTo(target);
            response.setData(fileName);
            return response;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, fileName);
        }
    }

    @Override
    public void delCover(String fileName) throws LcdpException {
        String rootPath= speedCodeProperties.getProjectAndPageTemplateCoverPath();
        File file = new File(ToolUtil.pathFomatterByOS(rootPath) + File.separator + fileName);
        if (!FileUtil.isInsideFolder(new File(ToolUtil.pathFomatterByOS(rootPath)), file)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, fileName);
        }
        if (file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, file.getAbsolutePath());
            }
            fileMappingService.fileMappingCacheEvict();
        }
    }

    @Override
    public void getCover(String fileName, HttpServletResponse response) throws IOException, LcdpException {
        String fileSavePath = speedCodeProperties.getProjectAndPageTemplateCoverPath();
        File file = new File(fileSavePath + File.separator + fileName);
        if (!FileUtil.isInsideFolder(new File(fileSavePath), file)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, fileName);
        }
        // The extension is the text after the last dot, so "a.b.png" gives "png". A name with no
        // dot yields the whole name, because lastIndexOf returns -1 and substring(0) is used.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        // Only jpg, JPG, png and PNG set a content type. Any other extension leaves the response
        // content type unset.
        if (ext.equals("jpg")) {
            response.setContentType("image/jpeg");
        } else if (ext.equals("JPG")) {
            response.setContentType("image/jpeg");
        } else if (ext.equals("png")) {
            response.setContentType("image/png");
        } else if (ext.equals("PNG")) {
            response.setContentType("image/png");
        }
        //如果文件存在
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);
            try {
                OutputStream outputStream = new BufferedOutputStream(response.getOutputStream());
                // The file is copied to the response in 10 KB chunks, with n bytes written per
                // read until read returns -1.
                byte[] buff = new byte[1024 * 10];
                int n;
                while ((n = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, n);//写文件
                }
                outputStream.flush();
                outputStream.close();
            } finally {
                // The input stream is closed in finally, so it is released even if writing to the
                // client fails.
                inputStream.close();
            }
        }else {
            // This exception is raised after the content type may already have been set on the
            // response.
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, file.getAbsolutePath());
        }
    }

    /**
     *  相对路径转绝对路径
     * @param relativePath 相对路径
     * @param rootPath 根路径
     * @return 绝对路径
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        // Forward slashes and backslashes all become File.separator, and then one pass collapses
        // doubled separators. On Windows, "root/pc\\form" becomes "root\pc\form"; on Unix,
        // "root//pc" becomes "root/pc".
        return (rootPath + File.separator + relativePath).replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("//", File.separator)
                .replace("\\\\", File.separator);
    }


}

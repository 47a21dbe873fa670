/*
 * Publishes the backend artifacts of one page: it asks the back code service for generated files,
 * writes each one to its destination, and reports where each one went. Non-js files are Java code
 * written under the backend project with the application prefix. The js files are API code routed
 * by page type: mobile pages write into their micro app's project, and other pages write into the
 * application's web API directory. Dependencies arrive through the constructor, and the method
 * keeps no state between calls.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.BackPublishService;
import com.garnedor.speedcode.codegenerator.core.publish.service.FilePublishService;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.file.fileoperate.service.MicroAppInfoService;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.back.service.BackCodeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 后端代码发布服务实现类：Java 代码写入后端工程（应用目录下），API 写入前端工程或移动端应用
 */
@Service
public class BackPublishServiceImpl implements BackPublishService {

    private final BackCodeService backCodeService;

    private final FilePublishService filePublishService;

    private final ResourcePathService resourcePathService;

    private final MicroAppInfoService microAppInfoService;

    public BackPublishServiceImpl(BackCodeService backCodeService, FilePublishService filePublishService,
                                  ResourcePathService resourcePathService, MicroAppInfoService microAppInfoService) {
        this.backCodeService = backCodeService;
        this.filePublishService = filePublishService;
        this.resourcePathService = resourcePathService;
        this.microAppInfoService = microAppInfoService;
    }

    @Override
    public List<GenCodeResult> publishBackCode(BaseFile baseFile) throws IOException, LcdpException {
        List<GenCodeResult> genCodeResults = new ArrayList<>();
        // One result per generated file, in generation order; an empty generation list returns an
        // empty result list.
        for (CodeGenerateInfo codeGenerateInfo : backCodeService.generate(baseFile)) {
            String content = codeGenerateInfo.getFileContent();
            String relativePath = codeGenerateInfo.getFileWriteRelativePath();
            String filePath;
            // Any file type other than exactly "js", including null, takes the Java branch.
            if (!"js".equals(codeGenerateInfo.getFileType())) {
                // 后端代码：Java 生成路径/应用目录/模块路径
                filePath = filePublishService.writeMVCCode(content,
                        FileUtil.posixPath("/", AppContextUtil.getAppBackCodePrefix(), relativePath));
            } else if ("MobilePage".equals(codeGenerateInfo.getPageType())) {
                // 移动端页面的API写入其所在的移动端应用
                MicroAppInfo microAppInfo = microAppInfoService.get(((PageInfo) baseFile).getMicroApp());
                // The cast requires a mobile page's baseFile to be a PageInfo; the micro app's
                // project path joined with the relative path gives the local API file location.
                filePath = filePublishService.writeIonicApiCode(content,
                        resourcePathService.mobileProjectApi(microAppInfo.getProjectPath(), relativePath).getLocalPath());
            } else {
                // Web API files take the relative path as is, under the application's API
                // directory.
                filePath = filePublishService.writeWebApiCode(content, relativePath);
            }
            // Records the generated file's id, its type and the path the write returned, so
            // callers can find each written file.
            GenCodeResult genCodeResult = new GenCodeResult();
            genCodeResult.setDataId(codeGenerateInfo.getFileId());
            genCodeResult.setType(codeGenerateInfo.getFileType());
            genCodeResult.setFilePath(filePath);
            genCodeResults.add(genCodeResult);
        }
        return genCodeResults;
    }
}

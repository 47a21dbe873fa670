/*
 * Carries one generated source file: the id of the model it came from, its name and type, the path
 * it is written to relative to an output root, its full text, and a page type. It is a plain
 * mutable bean with no checks, so any field may be null until it is set.
 */
package com.garnedor.speedcode.generate.back.model;


/**
 * 生成的一个代码文件
 */
public class CodeGenerateInfo {

    /**
     * 模型id
     */
    private String fileId;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 写入的相对路径
     */
    private String fileWriteRelativePath;

    /**
     * 文件内容
     */
    private String fileContent;

    /**
     * 页面类型
     */
    private String pageType;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileWriteRelativePath() {
        return fileWriteRelativePath;
    }

    public void setFileWriteRelativePath(String fileWriteRelativePath) {
        this.fileWriteRelativePath = fileWriteRelativePath;
    }

    /**
     * The whole generated text is held as one String, so a large file sits in memory entirely.
     */
    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}

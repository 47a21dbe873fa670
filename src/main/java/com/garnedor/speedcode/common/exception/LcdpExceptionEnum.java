/*
 * Fixed list of error types, each pairing a numeric code with a message. LcdpException builds its
 * message from getMsg and its code from getCode, and uses ERROR for wrapped causes.
 */
package com.garnedor.speedcode.common.exception;

/**
 * 速码平台异常类型，code 作为响应的错误码返回给前端
 *
 */
public enum LcdpExceptionEnum {
    /**
     * 操作完成（成功码）
     */
    FILE_DONE(200, "操作完成"),
    /**
     * 500 is the code LcdpException gives when it wraps another Throwable.
     */
    ERROR(500, "系统错误"),
    /**
     * Codes from 1001 upward are grouped in tens: files, folders, databases and engines, then
     * components and actions.
     */
    FILE_ALREADY_EXIST(1001, "文件已存在"),
    FILE_WRITE_FAIL(1002, "文件写入失败"),
    FILE_READ_FAIL(1003, "文件读取失败"),
    FILE_DELETE_FAIL(1004, "文件删除失败"),
    FILE_COPY_FAIL(1005, "文件复制失败"),
    FILE_MOVE_FAIL(1006, "文件移动失败"),
    FILE_ERROR(1007, "文件错误"),
    NOT_FOUND_FILE(1008, "未找到文件"),
    NOT_FOUND_ID_FILE(1009, "未找到该id对应的文件"),
    NO_FILE(1010, "不是文件"),
    SAME_FILE_ID(1011, "文件id重复"),
    UPLOAD_ERROR(1012, "上传失败"),
    NO_DIRECTORY(1020, "不是文件夹"),
    NOT_FOUND_FOLDER(1021, "未找到文件夹"),
    DIRECTORY_CREATE_FAIL(1022, "文件夹创建失败"),
    DIRECTORY_DELETE_FAIL(1023, "文件夹删除失败"),
    NOT_PERMISSION_DIRECTORY(1024, "没有该文件夹的权限"),
    NOT_FOUND_DATA_BASE(1030, "未找到数据库"),
    NOT_SUPPORT_DATA_BASE(1031, "不支持的数据库"),
    NOT_FOUND_LR_ENGINE(1032, "未找到元数据引擎"),
    CLASS_NOT_FOUND_FOR_COMPONENT(1040, "未找到组件对应的类"),
    NOT_FOUND_PROVIDE_VISITOR(1041, "未找到组件的数据提供者"),
    UNABLE_CREATE_ACTION(1042, "无法创建动作");

    /**
     * 错误码
     */
    private final int code;

    /**
     * 错误信息
     */
    private final String msg;

    LcdpExceptionEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

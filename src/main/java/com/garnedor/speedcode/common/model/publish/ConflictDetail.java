/*
 * Value object for one conflict in generated code: its kind, a message, and optionally the old and
 * new content. There are no setters, so values are fixed once the object is constructed.
 */
package com.garnedor.speedcode.common.model.publish;

/**
 * 冲突详情，描述冲突的类型、新旧内容
 *
 */
public class ConflictDetail {

    /**
     * Holds only the strings stored in the type field; as static constants they are read as
     * ConflictDetail.Type.ADD and so on without any instance of either class.
     */
    public class Type {
        /**
         * 冲突类型Delete
         */
        public final static String DELETE = "delete";

        /**
         * 冲突类型变化
         */
        public final static String CHANGE = "change";

        /**
         * 冲突类型Add
         */
        public final static String ADD = "add";
    }

    /**
     * 冲突类型
     */
    private String type;

    /**
     * 冲突描述信息
     */
    private String msg;

    /**
     * 原始内容
     */
    private String oldDetail;

    /**
     * 新内容
     */
    private String newDetail;

    public ConflictDetail() {

    }
    /**
     * Leaves oldDetail and newDetail null, for conflicts described by type and message alone.
     */
    public ConflictDetail(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
    public ConflictDetail(String type, String msg, String oldDetail, String newDetail) {
        this.type = type;
        this.msg = msg;

        this.oldDetail = oldDetail;
        this.newDetail = newDetail;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getOldDetail() {
        return oldDetail;
    }

    public String getNewDetail() {
        return newDetail;
    }
}

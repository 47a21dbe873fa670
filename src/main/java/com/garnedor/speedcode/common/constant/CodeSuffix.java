/*
 * Lists text fragments appended to generated variable and member names, such as reference, data,
 * option, form, table, chart and file suffixes; each constant stores its text, and getType returns
 * it.
 */
package com.garnedor.speedcode.common.constant;

/**
 * 后缀实体
 *
 */
public enum CodeSuffix {
    /**
     * Most texts start with a capital letter, so placing one after a base name such as user gives
     * userRef or userData.
     */
    _INS_REF("Ref"),
    _DATA("Data"),
    _OPTION("Options"),
    _DROP_DOWN_OPTION("DropDownMenuOptions"),
    _SELECT_SHOW_DATA("SelectShowData"),
    /**
     * Holds a single dot, unlike the word suffixes around it.
     */
    _POINT("."),
    _MULTI_DATA("DataMulti"),
    _VALUE_DATA("DataValue"),



    /**
     * 控制数据：或表单数据对象
     */
    _FORM_DATA("FormData"),
    /**
     * 控制数据：或表单数据对象（旧值）
     */
    _FORM_DATA_OLD("FormDataOLD"),
    _FORM_VERIFY("FormVerify"),
    /**
     * 下拉框选项数据
     */
    _OPTION_DATA("OptionData"),

    _TABLE_LOADING("TableLoading"),
    _TREE_DATA_CHECKED("CheckedData"),


    /**
     * 当前被选中的表格数据
     */
    _TABLE_DATA_CHECKED("TableDataChecked"),
    /**
     * 表格分页
     */
    _TABLE_PAGE_SUFFIX("Page"),

    /**
     * 表格列自定义数据
     */
    _TABLE_ORDER_CUSTOM_SUFFIX("_order_custom"),

    /**
     * 表格初始化数据
     */
    _TABLE_INTI("TableInit"),

    /**
     * 表格加载数据
     */
    _TABLE_PAGE_DATA("ListQuery"),

    /**
     * 表格总数
     */
    _TABLE_TOTAL("TableTotal"),


    _CUR_ROW_DATA("CurRowData"),
    /**
     * 判断表格是否被处理过
     */
    _IS_PROC("Proc"),

    /**
     * 判断某些数据是否选中了，变量命名规则：数据名+_Check，具体由代码生成器实现，CodeSuffix只须保证这段文字不变即可，
     * 例如要判断起始日期是否选中了可以为startTime_Check
     */
    _IS_CHECK("Check"),
    _IS_SUMMARY("Summary"),
    _X_AXIS_DATA("XAxisData"),
    SERIES_DATA("SeriesData"),
    _ECHARTS_DATA("EchartsData"),

    /**
     * 文件id
     */
    _FILE_ID("FileId"),

    /**
     * 文件名字
     */
    _FILE_NAME("FileName"),


    /**
     * 文件属性
     */
    _FILE_ATTR("FileAttribute"),

    /**
     * 文件列表
     */
    _FILE_LIST("FileList"),

    /**
     * 图片地址
     */
    _IMAGE_URL("Url"),
    /**
     * 文件上传
     */
    _IMAGE_UPLOAD("Upload"),

    /**
     * 文件删除
     */
    _IMAGE_DELETE("Delete"),

    /**
     * 上传成功
     */
    _FILE_SUCCESS("FileSuccess"),

    /**
     * 删除成功
     */
    _FILE_DELSUCCESS("FileDelSuccess"),

    /**
     * The text is a lower-case item, unlike the capitalised suffixes, so it does not start a new
     * camel-case word.
     */
    _LIST_ITEM_DATA("item"),


    _CHECK_BOX_GROUP_SHOW_DATA("CheckedGroupShowData"),

    /**
     * 文件上传拷贝组件后缀
     */
    _FILEUPLOAD_COPY("FileUploadCopy"),


    /**
     * 替换数据后缀
     */
    _REPLACE_DATA("ReplaceData")

    ;

    private String type;

    CodeSuffix(String val) {
        this.type = val;
    }


    public String getType() {
        return type;
    }

    /**
     * Replaces the text of the shared constant, so later getType calls anywhere see the new value.
     */
    public void setType(String type) {
        this.type = type;
    }
}

/*
 * One published code fragment of a page, stored as a row of T_TF_CODE_WAREHOUSE and mapped column
 * by column through MyBatis-Plus annotations. Because it extends Model, each instance also carries
 * active-record persistence methods. Several rows can share one page id. The code-warehouse
 * service groups those rows by page type to rebuild the page and to read its settings.
 */
package com.garnedor.speedcode.pageinfo.entity.codewarehouse;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;

import java.util.Date;

@TableName("T_TF_CODE_WAREHOUSE")
public class TTfCodeWareHousePO extends Model<TTfCodeWareHousePO> {
    /**
     * Primary key CODE_ID; with IdType.UUID, MyBatis-Plus generates a UUID-based string on insert
     * when this field is left empty.
     */
    @TableId(value = "CODE_ID", type = IdType.UUID)
    private String codeId;

    /**
     * All fragments of one page carry the same value here, and the page-id queries select by it.
     */
    @TableField("PAGE_ID")
    private String pageId;
    @TableField("FILE_PATH")
    private String filePath;
    /**
     * The fragment text itself; for an html row it may contain the literal placeholder
     * "<script></script>", where the service splices in the js rows.
     */
    @TableField("PUBLISH_CODE")
    private String publishCode;
    @TableField("PUBLISH_TIME")
    private Date publishTime;
    @TableField("PARENT_TYPE")
    private String parentType;
    /**
     * Chooses how the service uses the row: "html" supplies the page body, main table and API,
     * "js" is appended to the script block, and any other value is ignored.
     */
    @TableField("PAGE_TYPE")
    private String pageType;
    /**
     * Read by the service only from a page's html row; values on js rows are never consulted.
     */
    @TableField("MAIN_TABLE")
    private String mainTable;
    @TableField("LR_API")
    private String lrApi;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }


    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPublishCode() {
        return publishCode;
    }

    public void setPublishCode(String publishCode) {
        this.publishCode = publishCode;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getMainTable() {
        return mainTable;
    }

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }

    public String getLrApi() {
        return lrApi;
    }

    public void setLrApi(String lrApi) {
        this.lrApi = lrApi;
    }

    @Override
    public String toString() {
        // Debug text listing every column; publishTime is printed through Date.toString without
        // quotes.
        return "TTfCodeWareHousePO{" +
                "codeId='" + codeId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", publishCode='" + publishCode + '\'' +
                ", publishTime=" + publishTime +
                ", parentType='" + parentType + '\'' +
                ", pageType='" + pageType + '\'' +
                ", mainTable='" + mainTable + '\'' +
                ", lrApi='" + lrApi + '\'' +
                '}';
    }
}

/*
 * Carries the outcome of one code generation: merged, conflicted, origin and new code, a conflict
 * flag, timing, the target file path and per-region conflict details keyed by start tag. The flag
 * is set on its own and is not derived from the details map. Cost time is computed from the two
 * timestamps.
 */
package com.garnedor.speedcode.common.model.publish;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码生成结果，包含其中的冲突，以及新旧代码内容
 *
 */
public class GenCodeResult {
    /**
     * Has no default and stays null until setDataId is called.
     */
    private String dataId;
    /**
     * 是否存在冲突
     */
    private boolean isExistConflict = false;
    /**
     * 合并后的代码内容
     */
    private String mergeCode;

    /**
     * 带冲突的代码内容
     */
    private String conflictCode;

    /**
     * 旧的代码内容
     */
    private String originCode;

    /**
     * 新代码内容
     */
    private String newCode;

    /**
     * 本次结果的类型
     */
    private String type;

    /**
     * 起始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 存储路径
     */
    private String filePath;

    /**
     * 各冲突区域的详情信息
     */
    private Map<String, ConflictDetail> conflictDetails = new HashMap<>();

    /**
     * Recreates the map when setConflictDetails has set it to null; a second detail with the same
     * start tag replaces the first.
     */
    public void putConflictDetail(String startTag, ConflictDetail conflictDetail) {
        if (conflictDetails == null) {
            conflictDetails = new HashMap<>();
        }
        conflictDetails.put(startTag, conflictDetail);
    }
    /**
     * Defaults to false and changes only through setExistConflict, so adding conflict details does
     * not set it.
     */
    public boolean isExistConflict() {
        return isExistConflict;
    }

    public void setExistConflict(boolean existConflict) {
        isExistConflict = existConflict;
    }

    public String getConflictCode() {
        return conflictCode;
    }

    public void setConflictCode(String conflictCode) {
        this.conflictCode = conflictCode;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getMergeCode() {
        return mergeCode;
    }

    public void setMergeCode(String mergeCode) {
        this.mergeCode = mergeCode;
    }

    public String getNewCode() {
        return newCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Map<String, ConflictDetail> getConflictDetails() {
        return conflictDetails;
    }

    public void setConflictDetails(Map<String, ConflictDetail> conflictDetails) {
        this.conflictDetails = conflictDetails;
    }

    /**
     * No unit is applied: start 1000 and end 1250 give 250. With neither timestamp set the result
     * is 0, and with only startTime set it is negative.
     */
    public long getCostTime() {
        return this.endTime - this.startTime;
    }

    /**
     * Writes to standard output rather than a logger, using the value from getCostTime.
     */
    public void printCostTime() {
        System.out.println("本次代码发布耗时：" + this.getCostTime());
    }
    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}

/*
 * Carries the outcome of a code merge: whether any conflict occurred, the merged text, and the
 * text with conflict markers.
 */
package com.garnedor.speedcode.structural.merge.model;

/**
 * 代码合并结果
 */
public class MergeResult {

    /**
     * 是否有冲突
     */
    private boolean conflict;

    /**
     * 合并后的代码，冲突处采用当前文件的内容
     */
    private String mergedCode;

    /**
     * 带冲突标记的代码
     */
    private String conflictsCode;

    /**
     * Defaults to false, and both code strings stay null until set.
     */
    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public String getMergedCode() {
        return mergedCode;
    }

    public void setMergedCode(String mergedCode) {
        this.mergedCode = mergedCode;
    }

    public String getConflictsCode() {
        return conflictsCode;
    }

    public void setConflictsCode(String conflictsCode) {
        this.conflictsCode = conflictsCode;
    }
}

/*
 * Plain mutable holder describing how a main model relates to a dependent model: the relation
 * mode, plus the supporting field on each side, given both as a real field value and as a display
 * name. It holds no logic; each getter returns whatever the matching setter last stored, or null
 * if that setter has never been called.
 */
package com.garnedor.speedcode.anlysis.relation;

public class RelationResult {
    /**
     * 关联模式
     */
    private String mode;
    /**
     * 主模型支撑字段
     */
    private String mainFieldReal;
    /**
     * 依赖模型支撑字段
     */
    private String dependFieldReal;
    /**
     * 主模型支撑字段名称
     */
    private String mainFieldCap;
    /**
     * 依赖模型支撑字段名称
     */
    private String dependFieldCap;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMainFieldReal() {
        return mainFieldReal;
    }

    public void setMainFieldReal(String mainFieldReal) {
        this.mainFieldReal = mainFieldReal;
    }

    public String getDependFieldReal() {
        return dependFieldReal;
    }

    public void setDependFieldReal(String dependFieldReal) {
        this.dependFieldReal = dependFieldReal;
    }

    public String getMainFieldCap() {
        return mainFieldCap;
    }

    public void setMainFieldCap(String mainFieldCap) {
        this.mainFieldCap = mainFieldCap;
    }

    public String getDependFieldCap() {
        return dependFieldCap;
    }

    public void setDependFieldCap(String dependFieldCap) {
        this.dependFieldCap = dependFieldCap;
    }
}

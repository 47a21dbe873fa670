/*
 * Column width settings: the width number kept as a string and not parsed here, a self-custom
 * flag, and a flag telling whether the width is a minimum or may expand.
 */
package com.garnedor.speedcode.common.analysismodel.reference;

/**
 * @ClassName: ColWidth
 * @Description: 列宽解析属性对象
 * 
 */
public class ColWidth {

    /** 数值 */
    private String number;

    /** 自定义 */
    private boolean selfCustom;

    /** 已有标识 判断是否是最小宽度 true 最小宽度 false 进行扩容 */
    private boolean isMinWidth;

    /**
     * Named getIsMinWidth rather than isMinWidth, so bean tools expose the property as isMinWidth;
     * the flag is false until set.
     */
    public boolean getIsMinWidth() {
        return isMinWidth;
    }

    public void setIsMinWidth(boolean isMinWidth) {
        this.isMinWidth = isMinWidth;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelfCustom() {
        return selfCustom;
    }

    public void setSelfCustom(boolean selfCustom) {
        this.selfCustom = selfCustom;
    }
}

/*
 * Mutable bean of countersign settings: an on/off flag, a type string, and two thresholds, one as
 * a ratio (double) and one as a count (int). Nothing here checks that they agree.
 */
package com.garnedor.speedcode.flowmodel;

public class MultiUser {
    /**
     * Defaults to 0.0, and any double is stored as given.
     */
    private double countersignNumByRatio;
    private boolean isCountersign;
    private int countersignNumByCount;
    private String countersignType;

    public double getCountersignNumByRatio() {
        return countersignNumByRatio;
    }

    public void setCountersignNumByRatio(double countersignNumByRatio) {
        this.countersignNumByRatio = countersignNumByRatio;
    }

    public boolean isCountersign() {
        return isCountersign;
    }

    /**
     * The setter name drops the field's "is" prefix, which pairs it with isCountersign() under the
     * JavaBeans boolean property convention.
     */
    public void setCountersign(boolean countersign) {
        isCountersign = countersign;
    }

    public int getCountersignNumByCount() {
        return countersignNumByCount;
    }

    public void setCountersignNumByCount(int countersignNumByCount) {
        this.countersignNumByCount = countersignNumByCount;
    }

    public String getCountersignType() {
        return countersignType;
    }

    public void setCountersignType(String countersignType) {
        this.countersignType = countersignType;
    }
}

/*
 * Holds three parsed data-model configurations for the fault map component: marker points, tracks
 * and point display. Each is exposed through a plain getter and setter with no validation, so any
 * of them may be null until it is set.
 */
package com.garnedor.speedcode.elementui.visitor.analysismodel;

import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;

/**
 * 故障地图组件数据模型解析
 **/
public class FaultMapDataSAnalysis {
    /**
     * 标记点
     */
    private DataSModelAnalysis pointModel;
    /**
     * 轨迹
     */
    private DataSModelAnalysis lineModel;
    /**
     * 点位显示
     */
    private DataSModelAnalysis showPointModel;

    public DataSModelAnalysis getPointModel() {
        return pointModel;
    }

    public void setPointModel(DataSModelAnalysis pointModel) {
        this.pointModel = pointModel;
    }

    public DataSModelAnalysis getLineModel() {
        return lineModel;
    }

    public void setLineModel(DataSModelAnalysis lineModel) {
        this.lineModel = lineModel;
    }

    public DataSModelAnalysis getShowPointModel() {
        return showPointModel;
    }

    public void setShowPointModel(DataSModelAnalysis showPointModel) {
        this.showPointModel = showPointModel;
    }
}

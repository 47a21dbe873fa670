/*
 * Sequence line between workflow elements. It extends FormObject and adds the bend points, the
 * start and end endpoints, a condition string and a default flag. FlowElements keeps these in its
 * path list and merges them with elements as FormObject.
 */
package com.garnedor.speedcode.flowmodel;

import java.util.List;

/**
 * 工作流流程模型表单顺序
 *
 */
public class FormSequence extends FormObject {

    /**
     * 流程顺序线上的点的集合
     */
    private List<FormSequenceXy> points;

    /**
     * 流程开始或者结束的数据
     */
    private SequenceSourceTarget start;

    /**
     * 流程结束的点
     */
    private SequenceSourceTarget end;

    /**
     * 流程的条件
     */
    private String flowCondition;

    /**
     * 根据标识确定何时进入流程
     */
    private boolean flowDefault;

    public List<FormSequenceXy> getPoints() {
        return points;
    }

    public void setPoints(List<FormSequenceXy> points) {
        this.points = points;
    }

    public SequenceSourceTarget getStart() {
        return start;
    }

    public void setStart(SequenceSourceTarget start) {
        this.start = start;
    }

    public SequenceSourceTarget getEnd() {
        return end;
    }

    public void setEnd(SequenceSourceTarget end) {
        this.end = end;
    }

    public String getFlowCondition() {
        return flowCondition;
    }

    public void setFlowCondition(String flowCondition) {
        this.flowCondition = flowCondition;
    }

    /**
     * A primitive boolean, so an unset flag reads false, while start and end can still be null.
     */
    public boolean isFlowDefault() { return flowDefault; }

    public void setFlowDefault(boolean flowDefault) { this.flowDefault = flowDefault; }
}

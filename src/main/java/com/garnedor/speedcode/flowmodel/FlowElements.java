/*
 * Groups a workflow model's nodes and its sequence lines, and offers views that merge them into
 * FormObject lists.
 */
package com.garnedor.speedcode.flowmodel;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流流程模型的槽类
 */
public class FlowElements {

    /**
     * 流程元素
     */
    private List<FormObject> element;

    /**
     * 流程的路径
     */
    private List<FormSequence> path;

    public List<FormObject> getElement() {
        return element;
    }

    public void setElement(List<FormObject> element) {
        this.element = element;
    }

    public List<FormSequence> getPath() {
        return path;
    }

    /**
     * Works because FormSequence extends FormObject. An empty path yields an empty list, and since
     * the result is a new list, changing it leaves path untouched.
     */
    public List<FormObject> getPathWithOutGraphic() {
        return new ArrayList<>(ToolUtil.isEmpty(path)?new ArrayList<>():path);
    }

    public void setPath(List<FormSequence> path) {
        this.path = path;
    }

    /**
     * Elements come first, then path entries: 3 elements and 2 paths give 5 items, with the
     * elements at 0 to 2. The result is always a new list.
     */
    public List<FormObject> getPathAndElement(){
        List<FormObject> formObject = new ArrayList<>();
        if(ToolUtil.isNotEmpty(element)){
            formObject.addAll(element);
        }
        formObject.addAll(ToolUtil.isEmpty(path)?new ArrayList<>():path);
        return formObject;
    }
}

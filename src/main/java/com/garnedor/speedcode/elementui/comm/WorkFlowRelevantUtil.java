/*
 * Gathers the instance keys of workflow buttons into one list, stored on the root component's
 * render parameters under workFlowParamId. Each call appends the current key to the list already
 * stored there, or starts a new list, and then writes the list back under the same id.
 */
package com.garnedor.speedcode.elementui.comm;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作流相关工具
 */
public class WorkFlowRelevantUtil {

    private WorkFlowRelevantUtil() {
    }

    /**
     * 处理多个工作流按钮参数
     *
     * @param lcdpComponent   当前选中组件
     * @param instanceKey     当前组件id
     * @param workFlowParamId 工作流按钮id
     */
    public static void dealWorkFlowMultiAction(LcdpComponent lcdpComponent, String instanceKey, String workFlowParamId) {
        List<String> customFlowNodeSingleList = new ArrayList<>();
        // 获取根节点
        LcdpComponent rootComponent = lcdpComponent.getRootLcdpComponent();
        // 获取根节点的渲染参数
        Map<String, Object> renderMap = rootComponent.getRenderParams();
        // 如果渲染参数数据不为空说明已经保存过一个工作流按钮了，需要将这个工作流按钮的id取出放到列表中
        if (ToolUtil.isNotEmpty(renderMap) && renderMap.containsKey(workFlowParamId)) {
            // The stored value is cast to a list of strings without a check, and the key is
            // appended to that retrieved list itself.
            customFlowNodeSingleList = (List<String>) renderMap.get(workFlowParamId);
            // 然后将当前工作流按钮的id存入到列表列
            customFlowNodeSingleList.add(instanceKey);
        }
        // 如果重渲染参数中不包含工作流按钮的id则将当前工作流按钮的id存入到列表中
        if (customFlowNodeSingleList.size() == 0) {
            // Reached only for a new list, because a stored list has already had the key appended
            // above. So each call adds the key exactly once.
            customFlowNodeSingleList.add(instanceKey);
        }
        // 将列表添加到渲染参数中
        rootComponent.addRenderParam(workFlowParamId, customFlowNodeSingleList);
    }
}

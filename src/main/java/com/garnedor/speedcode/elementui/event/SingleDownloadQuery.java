/*
 * Produces two methods for a file component's download event. The trigger method comes from
 * SingleDownload.ftl and is registered with both the raw trigger and the built trigger name. A
 * download method taking fileId, fileName and callback comes from SingleDownloadQuery.ftl and is
 * named after the chosen file component's key plus "FileDownload". Both templates read one map:
 * the trigger name, the action bodies, the file component's key, the context strategy and, when
 * the tenant's default data source is named "master", a hospital flag.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 文件组件对应的下载事件
 */
@Component("com.garnedor.elementui.SingleDownloadQueryAction")
public class SingleDownloadQuery implements ActionVisitor {
    private static final Logger logger = LoggerFactory.getLogger(SingleDownloadQuery.class);
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //判断源码是否为医院
        Map<String, Object> map = new HashMap<>();
        // Looks up the default data source for the current tenant through the Spring context; its
        // database name decides the hospital flag.
        String dbType = SpringUtil.getBean(IDataSource.class).getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName();
        // For any other name the hospital key is left out of the map rather than set to false.
        if ("master".equals(dbType)) {
            map.put("hospital", true);
        }
        //解析trigger中的参数(SingleDownloadQuery.ftl 存放全量代码)
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SingleDownload.ftl");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Example: instance key "file1" and trigger "click" give "file1Click", which the templates
        // receive as trigger.
        map.put("trigger", triggerName);
        //获取动作配置
        map.put("bodies", action.getBodies());
        Map<String, Object> params = action.getParamValues();
        String dataSingleDownloadId = "";
        //获取名称为singleDownloadQuery的组件id
        JSONObject singleDownloadQueryObj = (JSONObject) params.get("singleDownloadQuery");
        // Only the chosen component's instanceKey is kept; with no selection it stays "".
        if (ToolUtil.isNotEmpty(singleDownloadQueryObj)) {
            dataSingleDownloadId = singleDownloadQueryObj.getString("instanceKey");
        }
        map.put("fileIdInstanceKey", dataSingleDownloadId);
        map.put("strategy", ctx.getStrategy());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // There is no getResult branch here: a successful render is registered on the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
        // The download method takes these three parameters in this order. It is registered whether
        // or not the trigger render succeeded; with no selected file component its name is just
        // "FileDownload".
        List<String> param = new ArrayList<>();
        param.add("fileId");
        param.add("fileName");
        param.add("callback");
        //将下载方法注册到生成的组件中
        ctx.addMethod(dataSingleDownloadId+"FileDownload", param, RenderUtil.renderTemplate("/template/elementui/event/SingleDownloadQuery.ftl", map));
    }
}

/*
 * Spring bean named "CommonModelApi.default" that handles one data model operation. It renders an
 * API description fragment from the operation's API setting and adds it to the back-end context
 * under the model's id. When the operation has no API setting, nothing is rendered or added.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.apiSetting.ApiSetting;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("CommonModelApi.default")
public class CommonModelApiVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException {
        String modelId = dataModelDto.getId();
        String methodName = dataModelOperation.getName();
        ApiSetting apiSetting = dataModelOperation.getApi();
        // The url is read only when a setting exists, so it stays null exactly in the case where
        // the block below is skipped.
        String url = ToolUtil.isNotEmpty(apiSetting) ? apiSetting.getApiInterface() : null;
        if (ToolUtil.isNotEmpty(apiSetting)) {
            // A format of "default" is replaced by the setting's type. This writes into the
            // operation's own ApiSetting, so any later reader of that setting also sees the
            // concrete type.
            if( StringUtils.isNotEmpty(apiSetting.getFormat()) && "default".equals(apiSetting.getFormat()) ){
                apiSetting.setFormat(apiSetting.getType());
            }
            // The second argument is fixed to "data" for every operation this visitor handles;
            // format, url and description come straight from the setting.
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(methodName, "data", apiSetting.getFormat(), url, apiSetting.getDesc());
            backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }
    }
}

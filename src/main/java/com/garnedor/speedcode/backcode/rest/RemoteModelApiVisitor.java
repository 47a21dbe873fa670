/*
 * Builds one REST proxy API entry for a data-model operation. It takes the base URL from the
 * model's data-source configuration, or an empty string when no configuration is found. It makes
 * the operation's API path start with a slash and joins the path to the base URL. When an API
 * setting is present, it renders the api-part template from the method name, the fixed name
 * "data", the format, the full URL and the description, and adds the result to the context under
 * the model id.
 */
package com.garnedor.speedcode.backcode.rest;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.apiSetting.ApiSetting;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * REST接口代理 API
 *
 */
@Component("RemoteModelApi.default")
public class RemoteModelApiVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {

        String modelId = dataModelDto.getId();
        // 数据源配置的接口基础地址
        String url = Optional.ofNullable(DataModelUtil.getDataSourceConfigByName(dataModelDto.getDataSourceName()))
                .map(DatasourceConfigDTO::getUrl).orElse("");

        // The path stays empty when there is no API setting or its URL is null, and the final URL
        // is then just the base URL.
        String path = "";
        // 方法名
        String methodName = dataModelOperation.getName();
        // 路径
        ApiSetting apiSetting = dataModelOperation.getApi();
        // A slash is added only when the URL lacks one. For example, base "/svc" with setting URL
        // "list" gives "/svc/list", while "/list" is kept as it is. An empty setting URL becomes
        // "/".
        if (apiSetting != null && apiSetting.getUrl() != null && !apiSetting.getUrl().startsWith("/")) {
            path = "/" + apiSetting.getUrl();
        } else if (apiSetting != null && apiSetting.getUrl() != null) {
            path = apiSetting.getUrl();
        }

        // Nothing is added to the context when ToolUtil.isNotEmpty rejects the setting, even if a
        // base URL was found.
        if (ToolUtil.isNotEmpty(apiSetting)) {
            // A format of "default" is replaced by the setting's type. This writes back into the
            // operation's own ApiSetting object, so later readers of that setting see the type
            // instead of "default".
            if (StringUtils.isNotEmpty(apiSetting.getFormat()) && apiSetting.getFormat().equals("default")) {
                apiSetting.setFormat(apiSetting.getType());
            }
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(methodName, "data", apiSetting.getFormat(), url + path, apiSetting.getDesc());
            backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }

    }

}

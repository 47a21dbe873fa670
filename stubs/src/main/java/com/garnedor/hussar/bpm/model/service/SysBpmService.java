/*
 * Stand-in (stubs/) for hussar.bpm.model.service.SysBpmService of the maker's workflow product, which
 * can't be had here. Only the members that the project's code calls: the workflow models come from the
 * workflow (BPM) server (the replacement server of stubs/server), the form permissions from the
 * SYS_ACT_FORM_AUTH table of the current data source.
 */

package com.garnedor.hussar.bpm.model.service;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.engine.metadata.service.impl.EngineDataSources;
import com.garnedor.hussar.bpm.model.model.SysActAssignee;
import com.garnedor.hussar.bpm.model.model.SysActFormAuth;
import com.garnedor.hussar.util.BpmConfigReadService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 流程配置的导出
 */
@Service
public class SysBpmService {

    private final BpmConfigReadService bpmConfigReadService;

    private final EngineDataSources dataSources;

    public SysBpmService(BpmConfigReadService bpmConfigReadService, EngineDataSources dataSources) {
        this.bpmConfigReadService = bpmConfigReadService;
        this.dataSources = dataSources;
    }

    /**
     * 把工作流服务上这些流程的模型写到目录中，每个流程一个 &lt;流程标识&gt;.json；服务上没有的流程不写
     *
     * @param tenantId     租户id
     * @param processKeys  流程标识，逗号分隔
     * @param directory    目标目录
     */
    public void exportAllFileModel(String tenantId, String processKeys, File directory) throws IOException {
        FileUtils.forceMkdir(directory);
        for (String key : StringUtils.stripAll(StringUtils.split(StringUtils.defaultString(processKeys), ','))) {
            Map<String, Object> params = new HashMap<>();
            params.put("identity", key);
            params.put("tenantId", tenantId);
            params.put("tenantCipher", bpmConfigReadService.getTenantCipher());
            JSONObject answer = JSON.parseObject(HttpUtil.get(bpmConfigReadService.getUrl() + "/godaxeModel/getModel", params));
            if (answer != null && Boolean.TRUE.equals(answer.getBoolean("success"))) {
                FileUtils.writeStringToFile(new File(directory, key + ".json"), answer.getString("data"), StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * 这些流程的办理人设置。办理人在工作流产品的设计器中设置，本机没有该产品，也没有任何程序保存办理人，所以总是空的
     */
    public List<SysActAssignee> actAssigneeExportData(List<String> processKeys) {
        return new ArrayList<>();
    }

    /**
     * 这些流程的表单权限：当前数据源中 SYS_ACT_FORM_AUTH 的行
     */
    public List<SysActFormAuth> actFormAuthExportData(List<String> processKeys) throws SQLException {
        List<SysActFormAuth> rows = new ArrayList<>();
        if (processKeys == null || processKeys.isEmpty()) {
            return rows;
        }
        String sql = "SELECT * FROM SYS_ACT_FORM_AUTH WHERE PROCESS_DEFINITION_KEY IN ("
                + String.join(", ", Collections.nCopies(processKeys.size(), "?")) + ")";
        try (Connection connection = dataSources.openCurrent(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < processKeys.size(); i++) {
                statement.setString(i + 1, processKeys.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    SysActFormAuth row = new SysActFormAuth();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        row.put(metaData.getColumnLabel(i), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}

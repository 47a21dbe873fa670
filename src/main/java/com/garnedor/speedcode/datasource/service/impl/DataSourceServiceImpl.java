/*
 * Builds lists of data-source configurations for the current tenant and app, reading the project's
 * datasource file from local disk. Tenant database sources come from IDataSource and are converted
 * by ofBase into DTOs, with host, port and database name parsed out of each JDBC URL.
 * getDataSourceList then appends the non-database entries from the project's datasource JSON file.
 * Table metadata is delegated to a DataSourceHandler bean chosen by the config's custom type. The
 * default type configuration is read from a classpath JSON resource.
 */
package com.garnedor.speedcode.datasource.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ReUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.engine.common.util.LrTenantUtil;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.config.rules.DbType;
import com.garnedor.speedcode.datasource.filter.DataSourceHandler;
import com.garnedor.speedcode.datasource.model.TableInfo;
import com.garnedor.speedcode.datasource.service.DataSourceService;
import com.garnedor.speedcode.util.DataSourceBeanUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean only when ConditionNotSharedStorage matches; this variant reads the
 * datasource file through its local path.
 */
@Service
@Conditional({ConditionNotSharedStorage.class})
public class DataSourceServiceImpl implements DataSourceService {

    // Source of the tenant's database definitions; ofBase turns each one into a DTO.
    private final IDataSource baseDataSourceService;

    // Gives the location of the project's datasource JSON file; only its local path is used here.
    private final ResourcePathService resourcePathService;

    @Autowired
    DataSourceServiceImpl(IDataSource baseDataSourceService, ResourcePathService resourcePathService) {
        this.baseDataSourceService = baseDataSourceService;
        this.resourcePathService = resourcePathService;
    }

    /**
     * 根据配置获取数据库表信息
     *
     * @param dataSourceConfig 数据源配置
     * @return 表信息
     * @throws LcdpException 异常
     */
    @Override
    public List<TableInfo> getDataSourceInfo(DataSourceConfig dataSourceConfig, boolean isExport) throws LcdpException {
        if (null != dataSourceConfig && null != dataSourceConfig.getDbTypeCustom()) {
            // The handler bean name is "datasource." plus the lower-cased custom type, so a type
            // of "MySQL" looks up "datasource.mysql"; what isExport changes is up to that handler.
            DataSourceHandler dataSourceHandler = DataSourceBeanUtil.getDataSourceHandler("datasource." + dataSourceConfig.getDbTypeCustom().toLowerCase());

            return dataSourceHandler.DatabaseProcessing(dataSourceConfig, isExport);
        }
        // A null config or a null custom type yields an empty, mutable list instead of an
        // exception.
        return new ArrayList<>();
    }

    /**
     * 获取默认数据源配置
     *
     * @return 配置字符串
     */
    @Override
    public String defaultDBTypeConfig() {
        InputStream inputStream = getClass().getResourceAsStream("/dataSourceType.json");

        assert inputStream != null;
        // Try-with-resources closes the classpath stream after the whole resource is read as UTF-8
        // text; an IOException is rethrown unchecked.
        try (InputStream stream = inputStream) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取数据源列表
     */
    @Override
    public List<DatasourceConfigDTO> getDataSourceList() throws IOException {
        // Tenant database sources come first, and entries from the stored file are appended after
        // them.
        List<DatasourceConfigDTO> configDTOList = this.getTenantList();

        File datasourceFile = new File(resourcePathService.projectStoreDatasourceFile().getLocalPath());
        // With no datasource file on disk, the result is just the tenant list.
        if (datasourceFile.exists()) {
            String datasourceJSON = FileUtils.readFileToString(datasourceFile, StandardCharsets.UTF_8);
            // The file holds a JSON object whose values are datasource DTOs; the keys are ignored,
            // and HashMap iteration order sets the order of appended entries.
            Map<String,DatasourceConfigDTO> datasourceConfigDTOMap = JSON.parseObject(datasourceJSON,
                    new TypeReference<HashMap<String, DatasourceConfigDTO>>() {});
            if (null != datasourceConfigDTOMap) {
                for (DatasourceConfigDTO configDTO : datasourceConfigDTOMap.values()) {
                    // Entries whose dbType starts with "DATABASE" are skipped; ofBase gives that
                    // marker to every tenant source, so only other kinds of sources from the file
                    // are added.
                    if (!isDataBaseDataSource(configDTO)) {
                        configDTOList.add(configDTO);
                    }
                }
            }
        }

        return configDTOList;
    }

    /**
     * 获取租户下的数据源列表
     *
     */
    @Override
    public List<DatasourceConfigDTO> getTenantList() {
        List<DatasourceConfigDTO> configDTOList = new ArrayList<>();
        // The lookup is scoped by both the current tenant id and the current app id; a null result
        // is treated as an empty list.
        List<FormDesignDataSource> dataSourceList = baseDataSourceService.getListByTenantCodeAndAppId(LrTenantUtil.getTenantId(), AppContextUtil.getAppId());
        Optional.ofNullable(dataSourceList).orElse(new ArrayList<>())
                .forEach(e -> configDTOList.add(ofBase(e)));
        return configDTOList;
    }

    /**
     * 获取租户下的默认数据源
     */
    @Override
    public DatasourceConfigDTO getTenantDefault() {
        // A tenant without a default source gets an empty DTO from ofBase rather than null.
        return ofBase(baseDataSourceService.getDefaultByTenantCode(LrTenantUtil.getTenantId()));
    }

    /**
     * 将FormDesignDataSource转DatasourceConfigDTO
     *
     * @param formDesignDataSource FormDesignDataSource
     * @return DatasourceConfigDTO
     */
    private DatasourceConfigDTO ofBase(FormDesignDataSource formDesignDataSource) {
        // Null input maps to an empty DTO, so callers never receive null.
        if (null == formDesignDataSource) {
            return new DatasourceConfigDTO();
        }
        // 填入基础数据
        DatasourceConfigDTO configDTO = new DatasourceConfigDTO();
        configDTO.setId(formDesignDataSource.getDbId());
        configDTO.setUsername(formDesignDataSource.getUserName());
        configDTO.setPassword(formDesignDataSource.getPassword());
        configDTO.setName(formDesignDataSource.getDbName());
        configDTO.setDesc(formDesignDataSource.getRemark());
        // dbType is a two-item list: first the fixed "DATABASE" marker tested by
        // isDataBaseDataSource, then the type matched from the driver class, or an empty string.
        List<String> dbType = Arrays.asList("DATABASE", this.getTypeByDriverClass(formDesignDataSource.getDriverClass()));
        configDTO.setDbType(dbType);
        // 从jdbc url中解析host、port和db名
        String url = formDesignDataSource.getJdbcUrl();
        // Query parameters are cut off so they cannot be mistaken for a host, port or database
        // name.
        if (url.indexOf('?') > -1){
            url = url.substring(0, url.indexOf('?'));
        }
        String host = "";
        String port = "";
        String dbName = "";
        // 支持从URL中提取域名、IP及端口
        String hostRe = "(localhost|((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)|([0-9a-z-]{1,}\\.)?[0-9a-z-]{2,}\\.([0-9a-z-]{2,}\\.)?[a-z]{2,})";
        String portRe = "(:\\d+)";
        String dbNameRe = "(:|/)[a-zA-Z0-9-_\\.]+";
        // urlRe chains the host, an optional port and a database segment, so the database name is
        // read from right after the host and not from the scheme prefix.
        String urlRe = hostRe + portRe + "{0,1}" + dbNameRe;
        List<String> hostAnalysis = ReUtil.findAll(hostRe, url, 0, new ArrayList<>());
        List<String> portAnalysis = ReUtil.findAll(portRe, url, 0, new ArrayList<>());
        List<String> urlAnalysis = ReUtil.findAll(urlRe, url, 0, new ArrayList<>());
        if(CollUtil.isNotEmpty(hostAnalysis)){
            host = hostAnalysis.get(0);
        }
        if(CollUtil.isNotEmpty(portAnalysis)){
            // The leading colon of the first port match is dropped, so ":3306" becomes "3306".
            port = portAnalysis.get(0).substring(1);
        }
        if(CollUtil.isNotEmpty(urlAnalysis)){
            // Removing the host and port text from the url match leaves the database part, which
            // is "/demo" in the example.
            String urlName = urlAnalysis.get(0);
            if(ToolUtil.isNotEmpty(hostAnalysis)){
                urlName = urlName.replace(hostAnalysis.get(0),"");
            }
            if(ToolUtil.isNotEmpty(portAnalysis)){
                urlName = urlName.replace(portAnalysis.get(0),"");
            }
            List<String> dbNameAnalysis = ReUtil.findAll(dbNameRe, urlName, 0, new ArrayList<>());
            if(ToolUtil.isNotEmpty(dbNameAnalysis)){
                // The last dbNameRe match without its leading ":" or "/" becomes the database
                // name, here "demo"; if any pattern fails to match, that field stays an empty
                // string.
                dbName = dbNameAnalysis.get(dbNameAnalysis.size() - 1).substring(1);
            }
        }
        configDTO.setDbName(dbName);
        configDTO.setHost(host);
        configDTO.setPort(port);
        return configDTO;
    }

    /**
     * 获取驱动类名对应的数据库类型
     *
     * @param driverClass 类名
     * @return 数据库类型
     */
    private String getTypeByDriverClass(String driverClass) {
        // Returns the upper-cased value of the first DbType whose driver class equals the given
        // one ignoring case; no match, including a null driver class, gives an empty string.
        for (DbType typeEnum : DbType.values()) {
            if (typeEnum.getDriverClass().equalsIgnoreCase(driverClass)) {
                return typeEnum.getValue().toUpperCase();
            }
        }
        return "";
    }

    /**
     * 判断是否为数据库数据源
     *
     * @return true/false
     */
    private boolean isDataBaseDataSource(DatasourceConfigDTO configDTO) {
        // True only when dbType is non-empty and its first item is exactly "DATABASE".
        return ToolUtil.isNotEmpty(configDTO.getDbType())
                && configDTO.getDbType().get(0).equals("DATABASE");
    }
}

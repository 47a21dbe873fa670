/*
 * Keeps user-defined database connection configs as one JSON map keyed by config id, stored in a
 * local file or in shared remote storage depending on the scenes flag in speedCodeProperties. Each
 * change reads the whole map, edits one entry and writes the whole map back; nothing is cached
 * between calls. A second JSON document, the connection-type config, maps category names to
 * per-database URL templates and driver classes, and is written from dataSourceService defaults
 * when missing. It is used to build JDBC URLs, to list selectable types and to resolve a type name
 * to its key. getDefaultSource splits the injected default data source URL into connection fields
 * with regexes.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import cn.hutool.core.util.ReUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garnedor.speedcode.codegenerator.core.publish.model.DBConnParam;
import com.garnedor.speedcode.codegenerator.core.publish.model.Datasource;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.codegenerator.core.publish.model.MethodType;
import com.garnedor.speedcode.codegenerator.core.publish.service.DatasourceDataService;
import com.garnedor.speedcode.codegenerator.core.publish.service.FilePublishService;
import com.garnedor.speedcode.codegenerator.core.publish.util.DefaultDataSource;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.rules.DbType;
import com.garnedor.speedcode.datasource.model.TableInfo;
import com.garnedor.speedcode.datasource.service.DataSourceService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 数据源配置数据服务类
 * </p>
 *
 * @packageName com.garnedor.speedcode.codegenerator.core.publish.service.impl
 */
@Service
public class DatasourceDataServiceImpl implements DatasourceDataService {

    /** 配置 */
    private final SpeedCodeProperties speedCodeProperties;

    /** 存储服务 */
    private final StorageService storageService;

    /** 资源路径服务 */
    private final ResourcePathService resourcePathService;

    /** 数据源服务 */
    private final DataSourceService dataSourceService;

    /** 文件发布服务 */
    private final FilePublishService filePublishService;

    /**
     * Supplies the URL, credentials and database name read only by getDefaultSource.
     */
    @Resource
    private DefaultDataSource defaultDataSource;


    @Autowired
    public DatasourceDataServiceImpl(SpeedCodeProperties speedCodeProperties, StorageService storageService, ResourcePathService resourcePathService, DataSourceService dataSourceService, FilePublishService filePublishService) {
        this.speedCodeProperties = speedCodeProperties;
        this.storageService = storageService;
        this.resourcePathService = resourcePathService;
        this.dataSourceService = dataSourceService;
        this.filePublishService = filePublishService;
    }

    @Override
    public void save(DatasourceConfigDTO configDTO) throws IOException {
        // Adds the entry or replaces one already stored under the same id, since the map is keyed
        // by id.
        String configId = configDTO.getId();
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        // A null map means nothing is stored yet, so the first save starts a fresh map.
        if (dataSourceConfigDTOMap == null) {
            dataSourceConfigDTOMap = new HashMap<>();
        }
        dataSourceConfigDTOMap.put(configId, configDTO);
        writeDatasourceConfigDTOMapToFile(dataSourceConfigDTOMap);
    }

    @Override
    public void delete(String id) throws IOException {
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        // requireNonNull throws NullPointerException when no config has been stored yet; removing
        // an unknown id still rewrites the unchanged map.
        Objects.requireNonNull(dataSourceConfigDTOMap).remove(id);
        writeDatasourceConfigDTOMapToFile(dataSourceConfigDTOMap);
    }

    @Override
    public void update(DatasourceConfigDTO configDTO) throws IOException {
        String id = configDTO.getId();
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        // With nothing stored, save builds a new map holding only this entry; otherwise the put
        // below behaves the same as save.
        if (dataSourceConfigDTOMap == null) {
            save(configDTO);
        } else {
            Objects.requireNonNull(dataSourceConfigDTOMap).put(id, configDTO);
            writeDatasourceConfigDTOMapToFile(dataSourceConfigDTOMap);
        }
    }

    @Override
    public DatasourceConfigDTO getById(String id) throws IOException {
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        // Returns null for an unknown id, but throws NullPointerException if no config is stored
        // at all.
        return Objects.requireNonNull(dataSourceConfigDTOMap).get(id);
    }

    @Override
    public Map<String, DatasourceConfigDTO> getTree() throws IOException {
        // May return null when nothing is stored, unlike getList, which returns an empty list.
        return getDataSourceConfigDTOMap();
    }

    @Override
    public List<DatasourceConfigDTO> getList() throws IOException {
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        List<DatasourceConfigDTO> datasourceConfigDTOList = new ArrayList<>();
        if (dataSourceConfigDTOMap != null) {
            dataSourceConfigDTOMap.forEach((k, v) -> {
                // Copies each map key into its DTO's id so list entries carry their key; the map
                // is parsed anew on every call, so this does not change what is stored.
                v.setId(k);
                datasourceConfigDTOList.add(v);
            });
        }
        return datasourceConfigDTOList;
    }

    @Override
    public List<TableInfo> getTableInfoById(String id) throws LcdpException, IOException {
        List<TableInfo> tableInfoList = null;
        Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap = getDataSourceConfigDTOMap();
        // A null result here is returned as is, so callers get null for an unknown id rather than
        // an empty list.
        DatasourceConfigDTO dataSourceConfigDTO = Objects.requireNonNull(dataSourceConfigDTOMap).get(id);
        if (dataSourceConfigDTO != null) {
            DataSourceConfig dataSourceConfig = getDataSourceConfig(dataSourceConfigDTO);
            tableInfoList = dataSourceService.getDataSourceInfo(dataSourceConfig, false);
        }
        return tableInfoList;
    }

    /**
     * Builds the connection settings passed to dataSourceService from a stored DTO; the URL and
     * driver come from configConnParam.
     */
    private DataSourceConfig getDataSourceConfig(DatasourceConfigDTO dataSourceConfigDTO) throws IOException {
        DataSourceConfig dataSourceConfig = new DataSourceConfig();
        configConnParam(dataSourceConfigDTO, dataSourceConfig);
        dataSourceConfig.setUsername(dataSourceConfigDTO.getUsername());
        dataSourceConfig.setPassword(dataSourceConfigDTO.getPassword());
        // The dbType list is set to the MYSQL value whatever the DTO holds; the DTO's own type,
        // element 1 of its dbType list, is passed separately as dbTypeCustom.
        dataSourceConfig.setDbType(Collections.singletonList(DbType.MYSQL.getValue()));
        dataSourceConfig.setDbName(dataSourceConfigDTO.getDbName());
        if (dataSourceConfigDTO.getDbType().size() > 1) {
            dataSourceConfig.setDbTypeCustom(dataSourceConfigDTO.getDbType().get(1));
        }
        return dataSourceConfig;
    }

    private void configConnParam(DatasourceConfigDTO dataSourceConfigDTO, DataSourceConfig dataSourceConfig) throws IOException {
        // 根据连接类型模板拼接连接地址
        String host = dataSourceConfigDTO.getHost();
        String port = dataSourceConfigDTO.getPort();
        String dbType = "";
        // The DTO's dbType is a category-then-type pair, such as DATABASE then a type key, so
        // element 1 is the key into the DATABASE type map.
        if (dataSourceConfigDTO.getDbType().size() > 1) {
            dbType = dataSourceConfigDTO.getDbType().get(1);
        }
        Map<String, DBConnParam> dbConnParamMap = getConnTypeConfigMap().get("DATABASE").getType();
        // Precondition: the type key must exist in the DATABASE entry of the connection-type
        // config, otherwise dbConnParam is null and the next line throws.
        DBConnParam dbConnParam = dbConnParamMap.get(dbType);
        String urlTemplate = dbConnParam.getUrlTemplate();
        String driverName = dbConnParam.getDriverClassName();
        String url = urlTemplate.replace("${host}", host).replace("${port}", port).replace("${dbName}", dataSourceConfigDTO.getDbName());
        dataSourceConfig.setUrl(url);
        dataSourceConfig.setDriverName(driverName);
    }

    private void writeDatasourceConfigDTOMapToFile(Map<String, DatasourceConfigDTO> dataSourceConfigDTOMap) throws IOException {
        // WriteMapNullValue keeps fields that are null, so every stored entry carries the same
        // keys when read back.
        String dataSourceConfigMapDTOJSON = JSON.toJSONString(dataSourceConfigDTOMap, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        if (speedCodeProperties.getScenes().isSharedStorage()) {
            // 远程保存
            storageService.uploadByPath(resourcePathService.projectStoreDatasourceFile().getRemotePath(), dataSourceConfigMapDTOJSON.getBytes(StandardCharsets.UTF_8), false);
        } else {
            // 本地保存
            filePublishService.writeDatasourceCode(dataSourceConfigMapDTOJSON);
        }
    }


    /**
     * Returns null when nothing is stored, either because the local file is missing or because the
     * remote download failed; callers treat null as an empty store.
     */
    private Map<String, DatasourceConfigDTO> getDataSourceConfigDTOMap() throws IOException {
        if(speedCodeProperties.getScenes().isSharedStorage()){
            // 远程获取
            return getDataSourceConfigDTOMapRemote();
        }else{
            // 本地获取
            return getDataSourceConfigDTOMapLocal();
        }
    }

    private Map<String, DatasourceConfigDTO> getDataSourceConfigDTOMapLocal() throws IOException {
        File datasourceFile = new File(resourcePathService.projectStoreDatasourceFile().getLocalPath());
        // A missing file is read as no configs at all rather than as an error.
        if (!datasourceFile.exists()) {
            return null;
        }
        String datasourceJSON = FileUtils.readFileToString(datasourceFile, StandardCharsets.UTF_8);
        return JSON.parseObject(datasourceJSON, new TypeReference<HashMap<String, DatasourceConfigDTO>>() {
        });
    }

    private Map<String, DatasourceConfigDTO> getDataSourceConfigDTOMapRemote() {
        String datasourceStorePath = resourcePathService.projectStoreDatasourceFile().getRemotePath();
        StorageResult<byte[]> result = storageService.downloadByPath(datasourceStorePath);
        // Any failed download, including one for a path that was never written, is treated as an
        // empty store.
        if(result.isSuccess()){
            String datasourceJSON = new String(result.getData(), StandardCharsets.UTF_8);
            return JSON.parseObject(datasourceJSON, new TypeReference<HashMap<String, DatasourceConfigDTO>>() {});
        }
        return null;
    }


    @Override
    public Map<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource> getConnTypeConfigMap() throws IOException {
        if(speedCodeProperties.getScenes().isSharedStorage()){
            // 远程获取
            return getConnTypeConfigMapRemote();
        }else{
            // 本地获取
            return getConnTypeConfigMapLocal();
        }
    }

    /**
     * On first use, writes the default type config to disk, then reads it back so both branches
     * parse the same text.
     */
    private Map<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource> getConnTypeConfigMapLocal() throws IOException {
        String defaultDBTypeConfigPath = resourcePathService.projectStoreDatasourceTypeFile().getLocalPath();
        File connTypeConfigFile = new File(defaultDBTypeConfigPath);
        if (!connTypeConfigFile.exists()) {
            // 创建文件
            String defaultDBTypeConfig = dataSourceService.defaultDBTypeConfig();
            FileUtils.writeStringToFile(connTypeConfigFile, defaultDBTypeConfig, StandardCharsets.UTF_8);
        }
        String datasourceJSON = FileUtils.readFileToString(connTypeConfigFile, StandardCharsets.UTF_8);
        return JSON.parseObject(datasourceJSON, new TypeReference<HashMap<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource>>() {});
    }

    private Map<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource> getConnTypeConfigMapRemote(){
        String defaultDBTypeConfigPath = resourcePathService.projectStoreDatasourceTypeFile().getRemotePath();
        StorageResult<byte[] > result = storageService.downloadByPath(defaultDBTypeConfigPath);
        String datasourceJSON;
        // Falls back to the default config and uploads it when the download fails or returns empty
        // content, so later reads find it.
        if(result.isSuccess()){
            datasourceJSON = new String(result.getData(), StandardCharsets.UTF_8);
            if(ToolUtil.isEmpty(datasourceJSON)){
                datasourceJSON = dataSourceService.defaultDBTypeConfig();
                storageService.uploadByPath(defaultDBTypeConfigPath,  datasourceJSON.getBytes(StandardCharsets.UTF_8), true);
            }
        }else{
            datasourceJSON = dataSourceService.defaultDBTypeConfig();
            storageService.uploadByPath(defaultDBTypeConfigPath,  datasourceJSON.getBytes(StandardCharsets.UTF_8), true);
        }
        // Feature.OrderedField is passed only on this remote branch; the local branch parses
        // without it.
        return JSON.parseObject(datasourceJSON, new TypeReference<HashMap<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource>>() {}, Feature.OrderedField);
    }


    /**
     * Builds a two-level option tree: one node per category key, with label and value both set to
     * the key, and child nodes only under DATABASE, one per type key.
     */
    @Override
    public List<MethodType> getMethodTypes() throws IOException {
        Map<String, com.garnedor.speedcode.codegenerator.core.publish.model.Datasource> datasourceMap = getConnTypeConfigMap();
        List<MethodType> database = new ArrayList<>();
        datasourceMap.forEach((key, datasource) -> {
            MethodType type = new MethodType();
            type.setLabel(key);
            type.setValue(key);
            if (key.equals("DATABASE")) {
                List<MethodType> databaseTypeS = new ArrayList<>();
                datasource.getType().forEach((typeKey, DBConnParam) -> {
                    MethodType databaseType = new MethodType();
                    databaseType.setValue(typeKey);
                    databaseType.setLabel(typeKey);
                    databaseTypeS.add(databaseType);
                });
                type.setChildren(databaseTypeS);
            }
            database.add(type);
        });
        return database;
    }

    /**
     * Deletes the connection-type config; the next getConnTypeConfigMap call writes the defaults
     * again.
     */
    @Override
    public boolean clearType() {
        if(speedCodeProperties.getScenes().isSharedStorage()){
            // 远程
            return clearTypeRemote();
        }else{
            // 本地
            return clearTypeLocal();
        }
    }

    private boolean clearTypeLocal() {
        // 本地
        String defaultDBTypeConfigPath = resourcePathService.projectStoreDatasourceTypeFile().getLocalPath();
        File connTypeConfigFile = new File(defaultDBTypeConfigPath);
        if (connTypeConfigFile.exists()) {
            // A missing file counts as already cleared and returns true; otherwise the result is
            // whether the delete succeeded.
            return connTypeConfigFile.delete();
        }
        return true;
    }

    private boolean clearTypeRemote(){
        // 远程
        String defaultDBTypeConfigPath = resourcePathService.projectStoreDatasourceTypeFile().getRemotePath();
        StorageResult<Boolean> result = storageService.deleteByPath(defaultDBTypeConfigPath, true);
        return result.isSuccess();
    }

    @Override
    public boolean clear() {
        if(speedCodeProperties.getScenes().isSharedStorage()){
            // 远程
            return clearRemote();
        }else{
            // 本地
            return clearLocal();
        }
    }

    private boolean clearLocal() {
        String defaultDatabaseConfigPath = resourcePathService.projectStoreDatasourceFile().getLocalPath();
        File connTypeConfigFile = new File(defaultDatabaseConfigPath);
        if (connTypeConfigFile.exists()) {
            return connTypeConfigFile.delete();
        }
        return true;
    }

    private boolean clearRemote(){
        String defaultDatabaseConfigPath = resourcePathService.projectStoreDatasourceFile().getRemotePath();
        StorageResult<Boolean> result = storageService.deleteByPath(defaultDatabaseConfigPath, true);
        return result.isSuccess();
    }


    @Override
    public boolean isEmpty() {
        if(speedCodeProperties.getScenes().isSharedStorage()){
            // 远程
            return isEmptyRemote();
        }else{
            // 本地
            return isEmptyLocal();
        }
    }

    private boolean isEmptyLocal() {
        String defaultDatabaseConfigPath = resourcePathService.projectStoreDatasourceFile().getLocalPath();
        File connTypeConfigFile = new File(defaultDatabaseConfigPath);
        return !connTypeConfigFile.exists();
    }

    private boolean isEmptyRemote(){
        String defaultDatabaseConfigPath = resourcePathService.projectStoreDatasourceFile().getRemotePath();
        StorageResult<Boolean> result = storageService.existsByPath(defaultDatabaseConfigPath);
        // Empty unless the existence check both succeeds and reports true, so a failed check also
        // reads as empty.
        return !(result.isSuccess() && result.getData());
    }

    @Override
    public HashMap<String, Object> getDefaultSource() throws IOException {
        String url = defaultDataSource.getUrl();
        if(StringUtils.isEmpty(url)){
            return new HashMap<>();
        }
        // Drops the query string so its parameters cannot be taken for a host, port or database
        // name.
        if(url.indexOf('?') > -1){
            url = url.substring(0, url.indexOf('?'));
        }

        String typeRe = "jdbc:[a-z]+";
        // Matches localhost, a dotted IPv4 address with each octet from 0 to 255, or a lowercase
        // domain name of two or three labels. A single-label host other than localhost matches
        // nothing and leaves host empty.
        String hostRe = "(localhost|((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d" +
                "?)|([0-9a-z-]{1,}\\.)?[0-9a-z-]{2,}\\.([0-9a-z-]{2,}\\.)?[a-z]{2,})";
        String portRe = "(:\\d+)";
        String dbNameRe = "(:|/)[a-zA-Z0-9_\\.]+";
        // Host, optional port, then the database name after a colon or slash, so one match holds
        // the part of the URL that ends in the database name.
        String urlRe = hostRe + portRe + "{0,1}" + dbNameRe;

        List<String> typeAanalysis = ReUtil.findAll(typeRe, url, 0, new ArrayList<>());
        List<String> hostAanalysis = ReUtil.findAll(hostRe, url, 0, new ArrayList<>());
        List<String> portAanalysis = ReUtil.findAll(portRe, url, 0, new ArrayList<>());

        String dbType = "";
        String host = "";
        String port = "";
        // Keeps the configured database name when the URL yields none.
        String dbName = defaultDataSource.getDbName();
        if(ToolUtil.isNotEmpty(typeAanalysis)){
            dbType = typeAanalysis.get(0);
            // Keeps only the text after the last colon, so jdbc:mysql becomes mysql.
            dbType = dbType.substring(dbType.lastIndexOf(':') + 1);
        }
        if(ToolUtil.isNotEmpty(hostAanalysis)){
            host = hostAanalysis.get(0);
        }
        if(ToolUtil.isNotEmpty(portAanalysis)){
            // Strips the leading colon, so :3306 becomes 3306.
            port = portAanalysis.get(0).substring(1);
        }
        List<String> urlAanalysis = ReUtil.findAll(urlRe, url, 0, new ArrayList<>());
        if(ToolUtil.isNotEmpty(urlAanalysis)){
            String urlName = urlAanalysis.get(0);
            if(ToolUtil.isNotEmpty(hostAanalysis)){
                // Host and port are removed first because the database name pattern also accepts a
                // colon followed by digits and would otherwise pick up the port.
                urlName = urlName.replace(hostAanalysis.get(0), "");
            }
            if(ToolUtil.isNotEmpty(portAanalysis)){
                urlName = urlName.replace(portAanalysis.get(0), "");
            }
            List<String> dbNameAanalysis = ReUtil.findAll(dbNameRe, urlName, 0, new ArrayList<>());
            if(ToolUtil.isNotEmpty(dbNameAanalysis)){
                dbName = dbNameAanalysis.get(dbNameAanalysis.size() - 1).substring(1);
            }
        }
        HashMap<String, Object> defaultSource = new HashMap<>();
        HashMap<String, Object> data = new HashMap<>();
        data.put("username", defaultDataSource.getUsername());
        data.put("password", defaultDataSource.getPassword());
        data.put("dbName", dbName);
        // dbType contains no colon by now, so indexOf returns -1 and the substring starts at 0,
        // passing the whole name.
        data.put("dbType", getDbTypeByTypeName(dbType.substring(dbType.indexOf(':') + 1)));
        data.put("host", host);
        data.put("port", port);
        data.put("name", "default");
        // desc always holds the configured database name, even when the name parsed from the URL
        // differs.
        data.put("desc", defaultDataSource.getDbName());

        defaultSource.put("data", data);
        return defaultSource;
    }

    /**
     * Resolves a type name to a category and type key pair by checking each DATABASE entry's
     * typeName, then its key, both ignoring case; the first entry that matches either way wins.
     * When nothing matches, or the type map is empty, the pair DATABASE and MYSQL is returned.
     */
    private List<String> getDbTypeByTypeName(String typeName) throws IOException {
        if(null == typeName){
            return Arrays.asList("DATABASE", "MYSQL");
        }
        Map<String, DBConnParam> dbConnParamMap = getConnTypeConfigMap().get("DATABASE").getType();
        if (ToolUtil.isNotEmpty(dbConnParamMap)) {
            for (Map.Entry<String, DBConnParam> connParamEntry: dbConnParamMap.entrySet()) {
                boolean typeNameExistAndEqual = null != connParamEntry.getValue()
                        && null != connParamEntry.getValue().getTypeName()
                        && connParamEntry.getValue().getTypeName().equalsIgnoreCase(typeName);
                if(typeNameExistAndEqual){
                    return Arrays.asList("DATABASE", connParamEntry.getKey());
                }else if(connParamEntry.getKey().equalsIgnoreCase(typeName)){
                    return Arrays.asList("DATABASE", connParamEntry.getKey());
                }
            }
        }
        return Arrays.asList("DATABASE", "MYSQL");
    }
}

/*
 * Stand-in (stubs/) for the maker's metadata engine implementation of MetadataConfigService for MySQL,
 * which can't be had here. What the engine registers (tables, views, master/slave models, data services)
 * is kept in memory and read back by the select calls; the SQL view calls and the column reading work over
 * JDBC on the current data source (the configured MariaDB/MySQL database), and a kept single-table query
 * service reads its record over JDBC for the published API that invokes it.
 */

package com.garnedor.engine.metadata.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.garnedor.engine.metadata.enums.EngineNameEnum;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.DbMetadataImportParam;
import com.garnedor.engine.metadata.model.InputColumnVO;
import com.garnedor.engine.metadata.model.MasterSlaveColumnDefinedVO;
import com.garnedor.engine.metadata.model.MasterSlaveQueryColumnVO;
import com.garnedor.engine.metadata.model.OutputColumnVO;
import com.garnedor.engine.metadata.model.TLrDataserviceConfigurationTable;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.model.TLrMetadataParam;
import com.garnedor.engine.metadata.model.TableStructureView;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.engine.metadata.util.IdGenerateUtils;
import com.garnedor.speedcode.datasource.FormDesignDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * MySQL 元数据配置引擎
 */
@Service("engine.mysql.MetadataConfigService")
public class MysqlMetadataConfigServiceImpl implements MetadataConfigService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MysqlMetadataConfigServiceImpl.class);

    private static final String VIEW_PREFIX = "lr_view_test_";

    private final EngineDataSources dataSources;

    /**
     * 登记的表和视图：表id -> 表
     */
    private final Map<String, TLrMetadataManageTable> tables = new LinkedHashMap<>();

    /**
     * 登记的主子模型：模型id -> 模型
     */
    private final Map<String, TLrMasterslaveModel> masterSlaveModels = new LinkedHashMap<>();

    /**
     * 登记的数据服务：服务id -> 服务定义
     */
    private final Map<String, Object> dataServices = new LinkedHashMap<>();

    /**
     * 当前线程建的试用视图
     */
    private final ThreadLocal<String> testView = new ThreadLocal<>();

    public MysqlMetadataConfigServiceImpl(EngineDataSources dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public TLrDatasourceTable selectTLrDatasourceTableByDatasourceName(TLrDatasourceTable datasourceTable) {
        FormDesignDataSource dataSource = dataSources.findByName(datasourceTable.getDatasourceName());
        if (dataSource == null) {
            return null;
        }
        TLrDatasourceTable found = new TLrDatasourceTable();
        found.setDatasourceId(dataSource.getDbId());
        found.setDatasourceName(dataSource.getDbName());
        found.setDatasourceType(EngineNameEnum.MYSQL.name());
        return found;
    }

    @Override
    public synchronized TLrMetadataManageTable selectTLrMetadataManageTableByTableName(TLrMetadataManageTable table) {
        TLrMetadataManageTable found = find(table.getDatasourceId(), table.getTableName());
        return found == null ? null : copy(found);
    }

    @Override
    public synchronized List<TLrMetadataManageTable> selectTLrMetadataManageTableList(TLrMetadataManageTable table) {
        return tables.values().stream()
                .filter(t -> StringUtils.isEmpty(table.getTableId()) || table.getTableId().equals(t.getTableId()))
                .filter(t -> StringUtils.isEmpty(table.getTableName()) || table.getTableName().equals(t.getTableName()))
                .filter(t -> StringUtils.isEmpty(table.getDatasourceId()) || table.getDatasourceId().equals(t.getDatasourceId()))
                .map(this::copy).collect(Collectors.toList());
    }

    @Override
    public synchronized TLrMetadataDetail selectColumnInfoByColumnName(TLrMetadataDetail column) {
        TLrMetadataManageTable table = tables.get(column.getTableId());
        if (table == null || table.getTableDetailList() == null) {
            return null;
        }
        return table.getTableDetailList().stream().filter(c -> c.getColumnName().equalsIgnoreCase(column.getColumnName()))
                .findFirst().map(MysqlMetadataConfigServiceImpl::copy).orElse(null);
    }

    @Override
    public synchronized void insertTLrMetadataManageTable(TLrMetadataParam param) throws EngineException {
        register(param);
    }

    @Override
    public synchronized void insertView(TLrMetadataParam param) throws EngineException {
        register(param);
    }

    @Override
    public synchronized void updateTLrMetadataManageTable(TLrMetadataParam param) throws EngineException {
        TLrMetadataManageTable baseInfo = param.getBaseInfo();
        if (baseInfo == null) {
            throw new EngineException("缺少表的基本信息");
        }
        TLrMetadataManageTable table = StringUtils.isEmpty(baseInfo.getTableId()) ? find(baseInfo.getDatasourceId(), baseInfo.getTableName())
                : tables.get(baseInfo.getTableId());
        if (table == null) {
            throw new EngineException("数据表未登记：" + baseInfo.getTableName());
        }
        BeanUtil.copyProperties(baseInfo, table, CopyOptions.create().setIgnoreNullValue(true).setIgnoreProperties("tableId", "tableDetailList", "version"));
        List<TLrMetadataDetail> columns = new ArrayList<>(table.getTableDetailList() == null ? Collections.emptyList() : table.getTableDetailList());
        for (TLrMetadataDetail deleted : nonNull(param.getDeletedCols())) {
            columns.removeIf(c -> sameColumn(c, deleted));
        }
        for (TLrMetadataDetail changed : nonNull(param.getColumnInfo())) {
            TLrMetadataDetail column = copy(changed);
            column.setTableId(table.getTableId());
            column.setTableName(table.getTableName());
            int index = indexOf(columns, changed);
            if (index < 0) {
                if (StringUtils.isEmpty(column.getColumnId())) {
                    column.setColumnId(IdGenerateUtils.getId().toString());
                }
                columns.add(column);
            } else {
                columns.set(index, column);
            }
        }
        table.setTableDetailList(columns);
        table.setCountColumn((long) columns.size());
        table.setVersion(table.getVersion() == null ? 1L : table.getVersion() + 1);
    }

    @Override
    public synchronized void import2LrDb(DbMetadataImportParam param) throws EngineException {
        for (TLrMetadataManageTable read : readTables(param)) {
            TLrMetadataManageTable old = find(read.getDatasourceId(), read.getTableName());
            if (old != null) {
                tables.remove(old.getTableId());
            }
            tables.put(read.getTableId(), read);
        }
    }

    @Override
    public synchronized void synchronizedUpdate(DbMetadataImportParam param) throws EngineException {
        for (TLrMetadataManageTable read : readTables(param)) {
            TLrMetadataManageTable old = find(read.getDatasourceId(), read.getTableName());
            if (old != null) {
                // 保留登记时的表id、字段id和说明，版本加一
                tables.remove(old.getTableId());
                read.setTableId(old.getTableId());
                read.setVersion(old.getVersion() == null ? 1L : old.getVersion() + 1);
                for (TLrMetadataDetail column : read.getTableDetailList()) {
                    column.setTableId(old.getTableId());
                    int index = indexOf(nonNull(old.getTableDetailList()), column);
                    if (index >= 0) {
                        column.setColumnId(old.getTableDetailList().get(index).getColumnId());
                    }
                }
            }
            tables.put(read.getTableId(), read);
        }
    }

    @Override
    public synchronized List<TLrMasterslaveModel> selectTLrMasterSlaveModelByModelName(TLrMasterslaveModel model) {
        return masterSlaveModels.values().stream().filter(m -> Objects.equals(m.getModelName(), model.getModelName()))
                .map(MysqlMetadataConfigServiceImpl::copy).collect(Collectors.toList());
    }

    @Override
    public synchronized void insertTLrMasterSlaveModel(TLrMasterslaveModel model) throws EngineException {
        TLrMasterslaveModel kept = copy(model);
        if (StringUtils.isEmpty(kept.getModelId())) {
            kept.setModelId(IdGenerateUtils.getId().toString());
        }
        masterSlaveModels.put(kept.getModelId(), kept);
    }

    @Override
    public synchronized void updateTLrMasterSlaveModel(TLrMasterslaveModel model) throws EngineException {
        if (StringUtils.isEmpty(model.getModelId()) || !masterSlaveModels.containsKey(model.getModelId())) {
            throw new EngineException("主子模型未登记：" + model.getModelName());
        }
        masterSlaveModels.put(model.getModelId(), copy(model));
    }

    @Override
    public synchronized String saveSingleTableService(TLrDataserviceConfigurationTable configuration) throws EngineException {
        return keepService(configuration);
    }

    @Override
    public synchronized String saveMasterSlaveService(MasterSlaveColumnDefinedVO definition) throws EngineException {
        return keepService(definition);
    }

    @Override
    public synchronized String selectMasterSlaveService(MasterSlaveQueryColumnVO definition) throws EngineException {
        return keepService(definition);
    }

    /**
     * 执行登记的单表查询数据服务，读出一条记录：入参字段按其别名从参数取值（等于），出参字段以其别名为键；没有记录时为 null
     *
     * @param serviceId 数据服务id
     * @param params    请求参数
     * @return 记录
     */
    public Map<String, Object> selectOne(String serviceId, Map<String, String> params) throws EngineException {
        Object kept;
        synchronized (this) {
            kept = dataServices.get(serviceId);
        }
        if (!(kept instanceof TLrDataserviceConfigurationTable)
                || !MapperTypeEnum.SELECT.name().equals(((TLrDataserviceConfigurationTable) kept).getMapperType())) {
            throw new EngineException("不是单表查询的数据服务：" + serviceId);
        }
        TLrDataserviceConfigurationTable service = (TLrDataserviceConfigurationTable) kept;
        List<String> columns = new ArrayList<>();
        String table = null;
        for (OutputColumnVO column : nonNull(service.getOutputColumnVOList())) {
            columns.add(quote(column.getColumnName()) + " AS " + quote(StringUtils.defaultIfEmpty(column.getColumnAliasDefined(), column.getColumnName())));
            table = column.getTableName();
        }
        List<InputColumnVO> inputs = nonNull(service.getInputColumnVOList());
        String sql = "SELECT " + String.join(", ", columns) + " FROM " + quote(table) + (inputs.isEmpty() ? ""
                : " WHERE " + inputs.stream().map(input -> quote(input.getColumnName()) + " = ?").collect(Collectors.joining(" AND ")));
        try (Connection connection = dataSources.open(dataSources.findById(service.getDatasourceId()));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < inputs.size(); i++) {
                statement.setString(i + 1, params.get(inputs.get(i).getColumnAliasDefined()));
            }
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                Map<String, Object> record = new LinkedHashMap<>();
                ResultSetMetaData metaData = rs.getMetaData();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    record.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                return record;
            }
        } catch (SQLException e) {
            throw new EngineException("数据查询失败：" + e.getMessage());
        }
    }

    @Override
    public List<Map> viewSqlVerify(String sql) throws EngineException {
        // 给定的 SQL 作为子查询执行一次（不取数据），由数据库校验，并读出结果的字段
        try (Connection connection = dataSources.openCurrent();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT * FROM (" + sql + ") lr_verify WHERE 1 = 0")) {
            ResultSetMetaData metaData = rs.getMetaData();
            List<Map> columns = new ArrayList<>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                Map<String, Object> column = new LinkedHashMap<>();
                column.put("columnName", metaData.getColumnLabel(i));
                column.put("dataType", metaData.getColumnTypeName(i).toLowerCase());
                column.put("dataLength", metaData.getPrecision(i));
                column.put("dataScale", metaData.getScale(i));
                columns.add(column);
            }
            return columns;
        } catch (SQLException e) {
            throw new EngineException("SQL 不正确：" + e.getMessage());
        }
    }

    @Override
    public void viewCreate(String sql) throws EngineException {
        String view = VIEW_PREFIX + IdGenerateUtils.getId();
        try (Connection connection = dataSources.openCurrent(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE VIEW " + view + " AS " + sql);
            testView.set(view);
        } catch (SQLException e) {
            throw new EngineException("视图创建失败：" + e.getMessage());
        }
    }

    @Override
    public List<Map> viewQuery(String dbName) throws EngineException {
        String view = testView.get();
        if (view == null) {
            throw new EngineException("没有试用视图");
        }
        String sql = "SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, COLUMN_COMMENT, COLUMN_DEFAULT"
                + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
        try (Connection connection = dataSources.openCurrent(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, dbName);
            statement.setString(2, view);
            List<Map> columns = new ArrayList<>();
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> column = new LinkedHashMap<>();
                    column.put("columnName", rs.getString("COLUMN_NAME"));
                    column.put("dataType", rs.getString("DATA_TYPE"));
                    Object length = rs.getObject("CHARACTER_MAXIMUM_LENGTH");
                    column.put("dataLength", length != null ? length : rs.getObject("NUMERIC_PRECISION"));
                    column.put("dataScale", rs.getObject("NUMERIC_SCALE"));
                    column.put("comments", rs.getString("COLUMN_COMMENT"));
                    column.put("dataDefaultValue", EngineDataSources.columnDefault(rs.getString("COLUMN_DEFAULT")));
                    columns.add(column);
                }
            }
            return columns;
        } catch (SQLException e) {
            throw new EngineException("视图字段读取失败：" + e.getMessage());
        }
    }

    @Override
    public void viewDelete() throws EngineException {
        String view = testView.get();
        if (view == null) {
            return;
        }
        testView.remove();
        try (Connection connection = dataSources.openCurrent(); Statement statement = connection.createStatement()) {
            statement.execute("DROP VIEW IF EXISTS " + view);
        } catch (SQLException e) {
            throw new EngineException("视图删除失败：" + e.getMessage());
        }
    }

    @Override
    public List<TableStructureView> getColumnInfo(String dbName, List<String> tableNames) throws EngineException {
        if (tableNames == null || tableNames.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = "SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, COLUMN_COMMENT, COLUMN_KEY, COLUMN_DEFAULT FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME IN (" + String.join(", ", Collections.nCopies(tableNames.size(), "?")) + ")"
                + " ORDER BY TABLE_NAME, ORDINAL_POSITION";
        try (Connection connection = dataSources.openCurrent(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, dbName);
            for (int i = 0; i < tableNames.size(); i++) {
                statement.setString(i + 2, tableNames.get(i));
            }
            List<TableStructureView> columns = new ArrayList<>();
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    TableStructureView column = new TableStructureView();
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setColumnName(rs.getString("COLUMN_NAME"));
                    column.setDataType(rs.getString("DATA_TYPE"));
                    column.setComments(rs.getString("COLUMN_COMMENT"));
                    column.setPrimarys("PRI".equals(rs.getString("COLUMN_KEY")) ? "Y" : "N");
                    column.setDataDefaultValue(EngineDataSources.columnDefault(rs.getString("COLUMN_DEFAULT")));
                    columns.add(column);
                }
            }
            return columns;
        } catch (SQLException e) {
            throw new EngineException("字段读取失败：" + e.getMessage());
        }
    }

    private void register(TLrMetadataParam param) throws EngineException {
        if (param.getBaseInfo() == null || StringUtils.isEmpty(param.getBaseInfo().getTableName())) {
            throw new EngineException("缺少表的基本信息");
        }
        TLrMetadataManageTable table = copy(param.getBaseInfo());
        TLrMetadataManageTable old = find(table.getDatasourceId(), table.getTableName());
        if (old != null) {
            tables.remove(old.getTableId());
            table.setTableId(old.getTableId());
        } else if (StringUtils.isEmpty(table.getTableId())) {
            table.setTableId(IdGenerateUtils.getId().toString());
        }
        List<TLrMetadataDetail> columns = new ArrayList<>();
        for (TLrMetadataDetail given : nonNull(param.getColumnInfo())) {
            TLrMetadataDetail column = copy(given);
            column.setTableId(table.getTableId());
            column.setTableName(table.getTableName());
            if (StringUtils.isEmpty(column.getColumnId())) {
                column.setColumnId(IdGenerateUtils.getId().toString());
            }
            columns.add(column);
        }
        table.setTableDetailList(columns);
        table.setCountColumn((long) columns.size());
        tables.put(table.getTableId(), table);
    }

    private List<TLrMetadataManageTable> readTables(DbMetadataImportParam param) throws EngineException {
        FormDesignDataSource dataSource = dataSources.findById(param.getDatasourceId());
        if (dataSource == null) {
            throw new EngineException("数据源不存在：" + param.getDatasourceId());
        }
        List<TLrMetadataManageTable> read = dataSources.readTables(dataSource, nonNull(param.getTableNames()));
        read.forEach(table -> table.setUserId(param.getUserId()));
        return read;
    }

    private String keepService(Object definition) {
        String id = IdGenerateUtils.getId().toString();
        dataServices.put(id, definition);
        LOGGER.info("登记数据服务 {}：{}", id, definition.getClass().getSimpleName());
        return id;
    }

    private TLrMetadataManageTable find(String datasourceId, String tableName) {
        return tables.values().stream()
                .filter(t -> Objects.equals(t.getTableName(), tableName))
                .filter(t -> StringUtils.isEmpty(datasourceId) || datasourceId.equals(t.getDatasourceId()))
                .findFirst().orElse(null);
    }

    private static int indexOf(List<TLrMetadataDetail> columns, TLrMetadataDetail column) {
        for (int i = 0; i < columns.size(); i++) {
            if (sameColumn(columns.get(i), column)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameColumn(TLrMetadataDetail a, TLrMetadataDetail b) {
        if (StringUtils.isNotEmpty(a.getColumnId()) && a.getColumnId().equals(b.getColumnId())) {
            return true;
        }
        return a.getColumnName() != null && a.getColumnName().equalsIgnoreCase(b.getColumnName());
    }

    private static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    private TLrMetadataManageTable copy(TLrMetadataManageTable table) {
        TLrMetadataManageTable copy = BeanUtil.copyProperties(table, TLrMetadataManageTable.class, "tableDetailList");
        copy.setTableDetailList(nonNull(table.getTableDetailList()).stream().map(MysqlMetadataConfigServiceImpl::copy).collect(Collectors.toList()));
        return copy;
    }

    private static TLrMetadataDetail copy(TLrMetadataDetail column) {
        return BeanUtil.copyProperties(column, TLrMetadataDetail.class);
    }

    private static TLrMasterslaveModel copy(TLrMasterslaveModel model) {
        TLrMasterslaveModel copy = BeanUtil.copyProperties(model, TLrMasterslaveModel.class, "relationlist");
        copy.setRelationlist(model.getRelationlist() == null ? null : new ArrayList<>(model.getRelationlist()));
        return copy;
    }
}

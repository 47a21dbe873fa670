/*
 * Checks user-written view SQL against a named datasource and reports the view's columns, with the
 * engine chosen by the request's database type. The test path switches the datasource, verifies
 * the SQL, creates a temporary view, reads its columns and drops it. It then parses the same SQL
 * with JSqlParser to link each selected column to its source table, fetches comments, primary keys
 * and default values for those tables, and merges them into the view columns by column name. Each
 * datasource switch is undone in a finally block. The alias-to-table map built by dealPlainSelect
 * is what getColumnTable uses to resolve table names.
 */
package com.garnedor.speedcode.resource.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TableStructureView;
import com.garnedor.engine.metadata.service.DynamicDataSourceService;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.resource.constant.ColumnTable;
import com.garnedor.speedcode.resource.constant.DataModelViewDto;
import com.garnedor.speedcode.resource.service.DataModelDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取数据服务实现类
 */
@Service
public class DataModelDataServiceImpl implements DataModelDataService {

    /**
     * Switches the connection to the datasource named in the request; every switch here is paired
     * with clearDataSourceType in a finally block.
     */
    @Autowired
    private DynamicDataSourceService dynamicDataSourceService;

    private static final Logger logger = LoggerFactory.getLogger(DataModelDataServiceImpl.class);

    /**
     * sql校验
     *
     * @param dataModelViewDto dcl和ddl参数对象
     * @return Map
     */
    @Override
    public SpeedCodeResponse<List<Map>> getTableColumnsWithSqlService(DataModelViewDto dataModelViewDto) {
        // If no engine matches the database type, this response is returned with no data, error
        // code or message set.
        SpeedCodeResponse<List<Map>> speedCodeResponse = new SpeedCodeResponse<>();
        DatasourceConfigDTO datasourceConfigDTO = new DatasourceConfigDTO();
        datasourceConfigDTO.setDbType(dataModelViewDto.getDbType());
        // Only the database type list is filled in, so the engine is picked from the type alone.
        Optional<MetadataConfigService> metadataConfigServiceOpt = LrOperationUtil.getConfigureEngineByDataSource(datasourceConfigDTO);
        if (metadataConfigServiceOpt.isPresent()) {
            MetadataConfigService metadataConfigService = metadataConfigServiceOpt.get();
            TLrDatasourceTable datasourceTable = new TLrDatasourceTable();
            datasourceTable.setDatasourceName(dataModelViewDto.getName());
            try {
                // The switch must happen before any metadata call so that verification runs
                // against the named datasource and not the default one.
                dynamicDataSourceService.switchDataSource(datasourceTable);
                List<Map> map = metadataConfigService.viewSqlVerify(dataModelViewDto.getViewSql());
                speedCodeResponse.setData(map);
                speedCodeResponse.setErrorMsg("Sql解析成功！");
            } catch (Exception e) {
                // Any failure, whether in switching, verifying or reading metadata, ends in error
                // code 500 and the same fixed message.
                e.toString();
                speedCodeResponse.setErrorCode(500);
                speedCodeResponse.setErrorMsg("自定义语句不正确");
            } finally {
                // Clearing here keeps the switched datasource from staying active after this call,
                // whether it succeeded or failed.
                dynamicDataSourceService.clearDataSourceType();
            }
        }
        return speedCodeResponse;
    }


    @Override
    public SpeedCodeResponse<List<Map>> getTableColumnsWithSqlTestService(DataModelViewDto dataModelViewDto) {
        LoggerUtil.printLogger(logger, "-----sql视图解析开始-----");
        SpeedCodeResponse<List<Map>> speedCodeResponse = new SpeedCodeResponse<>();
        DatasourceConfigDTO datasourceConfigDTO = new DatasourceConfigDTO();
        datasourceConfigDTO.setDbType(dataModelViewDto.getDbType());
        Optional<MetadataConfigService> metadataConfigServiceOpt = LrOperationUtil.getConfigureEngineByDataSource(datasourceConfigDTO);
        if (metadataConfigServiceOpt.isPresent()) {
            MetadataConfigService metadataConfigService = metadataConfigServiceOpt.get();
            TLrDatasourceTable datasourceTable = new TLrDatasourceTable();
            datasourceTable.setDatasourceName(dataModelViewDto.getName());
            try {
                dynamicDataSourceService.switchDataSource(datasourceTable);
                metadataConfigService.viewSqlVerify(dataModelViewDto.getViewSql());
                // The schema defaults to the username. When the second dbType entry is mysql, the
                // database name is used instead; for oscar or dm the username is upper-cased. For
                // example, ["x","dm"] with username "app" gives "APP". A single-entry type list
                // keeps the username unchanged.
                String dbName = dataModelViewDto.getUsername();
                if (dataModelViewDto.getDbType().size() > 1 && "mysql".equalsIgnoreCase(dataModelViewDto.getDbType().get(1))) {
                    dbName = dataModelViewDto.getDbname();
                } else if (dataModelViewDto.getDbType().size() > 1 && "oscar".equalsIgnoreCase(dataModelViewDto.getDbType().get(1))) {
                    dbName = dbName.toUpperCase();
                } else if (dataModelViewDto.getDbType().size() > 1 && "dm".equalsIgnoreCase(dataModelViewDto.getDbType().get(1))) {
                    dbName = dbName.toUpperCase();
                }
                // The view is created from the raw SQL. The inner finally drops it even when
                // viewQuery throws, so no temporary view is left behind.
                metadataConfigService.viewCreate(dataModelViewDto.getViewSql());
                // 1.获取视图字段信息
                List<Map> dataModelViewData;
                try {
                    dataModelViewData = metadataConfigService.viewQuery(dbName);
                } finally {
                    metadataConfigService.viewDelete();
                }
                // 2.尝试从原始sql获取注释、默认值、主键等信息
                List<Map> returnList = oldSqlView(dataModelViewDto.getViewSql(), metadataConfigService, dbName);
                // 将视图字段信息逐条转换为Map
                List<Map> newMap = new ArrayList<>();
                for (int i = 0; i < dataModelViewData.size(); i++) {
                    // The JSON round trip turns each view row, whatever its type, into a new plain
                    // Map that the merge can write keys into.
                    newMap.add(JSON.parseObject(JSONObject.toJSONString(dataModelViewData.get(i)), new TypeReference<Map>() {
                    }));
                }
                // Rows are matched by exact columnName. returnList carries the alias as
                // columnName, so a view column named "uid" matches "u.id AS uid". If several
                // entries match, the last one's values win. Unmatched rows keep their own values.
                if (!ToolUtil.isEmpty(returnList) && returnList.size() > 0) {
                    for (Map viewMap : newMap) {
                        for (Map map : returnList) {
                            if (viewMap.get("columnName").equals(map.get("columnName"))) {
                                viewMap.put("comments", map.get("comments"));
                                viewMap.put("primarys", map.get("primarys"));
                                viewMap.put("dataDefaultValue", map.get("dataDefaultValue"));
                            }
                        }
                    }
                } else {
                    // With no extra information, the rows are returned as viewQuery gave them,
                    // without conversion.
                    newMap = dataModelViewData;
                }
                speedCodeResponse.setData(newMap);
                speedCodeResponse.setErrorMsg("Sql解析成功！");
            } catch (Exception e) {
                e.toString();
                speedCodeResponse.setErrorCode(500);
                speedCodeResponse.setErrorMsg("自定义语句不正确");
            } finally {
                dynamicDataSourceService.clearDataSourceType();
            }
        }
        return speedCodeResponse;
    }

    /**
     * 解析原始sql语句，尝试获取视图字段的注释、默认值、主键等信息。
     */
    private List<Map> oldSqlView(String sql, MetadataConfigService metadataConfigService, String dbName) {
        LoggerUtil.printLogger(logger, "-----sql视图尝试获取注释、默认值、主键等信息-----");
        try {
            // A statement that is not a SELECT fails this cast and ends in the catch below, giving
            // an empty list.
            Select select = (Select) CCJSqlParserUtil.parse(sql);
            // 获取到原始sql的查询字段
            SelectBody selectBody = select.getSelectBody();
            // 获取到原始sql关联的所有表名称
            List<String> tableList = new TablesNamesFinder().getTableList(select);

            // Strips a schema prefix case-insensitively, so with dbName "app" the name "APP.USERS"
            // becomes "USERS". The set call replaces an element in place without resizing the list
            // during forEach.
            String finalDbName = dbName.toUpperCase() + ".";
            tableList.forEach((tableName) -> {
                if (StringUtils.startsWithIgnoreCase(tableName, finalDbName)) {
                    tableList.set(tableList.indexOf(tableName), tableName.substring(finalDbName.length()));
                }
            });

            // Column metadata for all referenced tables comes from this one call, keyed by the
            // stripped names.
            List<TableStructureView> dataModelViewData = metadataConfigService.getColumnInfo(dbName, tableList);


            List<ColumnTable> lct = getColumnTableList(selectBody);

            // 使用jsqlparser组装附加信息到返回数据中
            return getReturnData(lct, dataModelViewData);

        } catch (Exception e) {
            logger.error("无法解析sql视图");
        }
        return new ArrayList<>();
    }

    /**
     * For a set operation, tables from every branch go into the alias map, but the output columns
     * come only from the first branch. One joins list is shared across all branches.
     */
    private List<ColumnTable> getColumnTableList(SelectBody selectBody) throws JSQLParserException {
        // 别名 -> 表名，按 FROM 中的顺序：未写表的字段归第一张表
        Map<String, String> map = new LinkedHashMap<>();
        List<Join> joins = new ArrayList<>();
        List<SelectItem> selectItems = new ArrayList<>();

        if (selectBody instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) selectBody;
            selectItems = ps.getSelectItems();
            dealPlainSelect(selectBody, joins, map);
        } else if (selectBody instanceof SetOperationList) {
            SetOperationList sol = (SetOperationList) selectBody;
            dealSetOperationList(map, sol, joins);
            getSelectItems(sol, selectItems);
        }
        return getColumnTable(selectItems, map);
    }

    // 根据查询字段组装字段与表的对应关系
    private List<ColumnTable> getColumnTable(List<SelectItem> selectItemList, Map<String, String> map) {
        List<ColumnTable> list = new ArrayList<>();
        for (SelectItem si : selectItemList) {
            ColumnTable columnTable = new ColumnTable();
            if (si instanceof SelectExpressionItem) {
                SelectExpressionItem se = (SelectExpressionItem) si;
                // Expressions that are not plain columns, such as functions or literals, produce
                // no entry and get no extra information.
                if (se.getExpression() instanceof Column) {
                    Column column = (Column) se.getExpression();
                    // getName(false) drops the table part. The substring also removes any
                    // remaining qualifier: "u.id" gives "id", and a name without a dot is kept
                    // whole because indexOf returns -1.
                    String columnNameWithTable = column.getName(false);

                    String columnName = columnNameWithTable.substring(columnNameWithTable.indexOf(".") + 1);
                    // An unqualified column is given the first alias in the map. The LinkedHashMap
                    // keeps FROM order, so this is the first table. An empty map would throw here.
                    String tableAlias = Objects.isNull(column.getTable()) ? (String) map.keySet().toArray()[0] : column.getTable().getName();
                    Alias alias = se.getAlias();
                    // 当没有别名的时候设置别名和原名称一致
                    columnTable.setColumnAlias(Objects.isNull(alias) ? columnName : alias.getName());
                    columnTable.setColumnName(columnName);
                    columnTable.setTableAlias(tableAlias);

                    // 循环对比 得到真实表名并相互关联起来
                    for (String key : map.keySet()) {
                        if (key.equals(tableAlias)) {
                            columnTable.setTableName(map.get(key));
                            break;
                        }
                    }
                    list.add(columnTable);
                }
            } else if (si instanceof AllTableColumns) {
                Table table = ((AllTableColumns) si).getTable();
                columnTable.setAllColumn(true);
                String tableAlias = table.getName();
                columnTable.setTableAlias(tableAlias);
                for (String key : map.keySet()) {
                    if (key.equals(tableAlias)) {
                        columnTable.setTableName(map.get(key));
                        break;
                    }
                }
                list.add(columnTable);
            } else if (si instanceof AllColumns) {
                columnTable.setAllColumn(true);
                // A bare * is resolved to the first table's columns only, even when the query
                // joins several tables.
                columnTable.setTableName((String) map.values().toArray()[0]);
                list.add(columnTable);
            }
        }
        return list;
    }

    private void dealSetOperationList(Map<String, String> map, SetOperationList sol, List<Join> joins) {
        // Any branch that is not a PlainSelect is treated as a nested set operation and walked
        // recursively.
        for (SelectBody selectBody : sol.getSelects()) {
            if (selectBody instanceof PlainSelect) {
                dealPlainSelect(selectBody, joins, map);
            } else {
                dealSetOperationList(map, (SetOperationList) selectBody, joins);
            }
        }
    }

    /**
     * The one-element array works as an out-parameter for the leftmost real table. Each level of
     * nesting adds its joins before recursing into the left side until a Table is reached.
     */
    private void dealTableOrSub(SubJoin subJoin, List<Join> joins, Table[] table) {
        if (subJoin.getLeft() instanceof Table) {
            table[0] = (Table) subJoin.getLeft();
            if (!Objects.isNull(subJoin.getJoinList())) {
                joins.addAll(subJoin.getJoinList());
            }
        } else {
            joins.addAll(subJoin.getJoinList());
            dealTableOrSub((SubJoin) subJoin.getLeft(), joins, table);
        }
    }

    private void getSelectItems(SetOperationList sol, List<SelectItem> selectItems) {
        SelectBody firstSelectBody;
        // Only the first branch, or the first branch of a nested set operation, supplies the
        // select items that define the result columns.
        firstSelectBody = sol.getSelects().get(0);
        if (firstSelectBody instanceof PlainSelect) {
            selectItems.addAll(((PlainSelect) firstSelectBody).getSelectItems());
        } else {
            getSelectItems((SetOperationList) firstSelectBody, selectItems);
        }
    }

    /**
     * 根据字段与表的对应关系，从表结构信息中组装返回数据。
     */
    private List<Map> getReturnData(List<ColumnTable> lct, List<TableStructureView> dataModelViewData) {
        List<Map> list = new ArrayList<>();
        for (ColumnTable c : lct) {
            if (c.isAllColumn()) {
                // For a table-wide * every column of the matching table is added, keeping the
                // table's own column names.
                dataModelViewData.forEach((tsv1) -> {
                    if (tsv1.getTableName().equalsIgnoreCase(c.getTableName())) {
                        // A stored default of "'' " is replaced by the marker "EMPTY STRING". This
                        // changes the metadata object itself before it is copied into a map.
                        tsv1.setDataDefaultValue("'' ".equals(tsv1.getDataDefaultValue()) ? "EMPTY STRING" : tsv1.getDataDefaultValue());
                        list.add(JSON.parseObject(JSONObject.toJSONString(tsv1), new TypeReference<HashMap>() {
                        }));
                    }
                });

            } else {
                for (TableStructureView tsv : dataModelViewData) {
                    if (tsv.getTableName().equalsIgnoreCase(c.getTableName()) && tsv.getColumnName().equalsIgnoreCase(c.getColumnName())) {
                        tsv.setDataDefaultValue("'' ".equals(tsv.getDataDefaultValue()) ? "EMPTY STRING" : tsv.getDataDefaultValue());
                        Map columnMap = JSON.parseObject(JSONObject.toJSONString(tsv), new TypeReference<HashMap>() {
                        });
                        // The alias replaces the real column name so that the merge in
                        // getTableColumnsWithSqlTestService can match this entry to the view
                        // column. The break keeps only the first matching metadata row.
                        columnMap.put("columnName", c.getColumnAlias());
                        list.add(columnMap);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private void dealPlainSelect(SelectBody selectBody, List<Join> joins, Map<String, String> map) {
        PlainSelect ps = (PlainSelect) selectBody;
        FromItem fromItem = ps.getFromItem();
        Table[] table = new Table[1];
        if (fromItem instanceof Table) {
            table[0] = (Table) fromItem;
            if (!Objects.isNull(ps.getJoins())) {
                joins.addAll(ps.getJoins());
            }
        } else {
            dealTableOrSub((SubJoin) fromItem, joins, table);
        }
        // The key is the alias, or the bare table name if there is no alias, and the value is the
        // real table name. A repeated key, for example the same table in two union branches,
        // overwrites the earlier value.
        map.put(Objects.isNull(table[0].getAlias()) ? table[0].getName() : table[0].getAlias().getName(), table[0].getName());
        // This walks every join collected so far, including those from earlier set-operation
        // branches. A join whose right side is not a Table fails the cast, and oldSqlView then
        // returns an empty list.
        for (Join join : joins) {
            Table joinTable = (Table) join.getRightItem();
            map.put(Objects.isNull(joinTable.getAlias()) ? joinTable.getName() : joinTable.getAlias().getName(), joinTable.getName());
        }
    }

}

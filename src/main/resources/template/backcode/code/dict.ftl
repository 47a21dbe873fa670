package ${table.packageInfo.dict};

<#list table.slaveDictInfo![] as slave>
import ${slave.importDictPath};
</#list>
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ${table.comment!table.name} 业务字典：属性名与中文名的对应，用于业务日志
 */
public class ${table.dictName} {

    /**
     * 属性名 -> 中文名
     */
    public static final Map<String, String> FIELDS = new LinkedHashMap<>();

    static {
<#list table.exhibitFields![] as field>
        FIELDS.put("${field.propertyName}", "${(field.comment!field.propertyName)?j_string}");
</#list>
<#list table.dictFields![] as dict>
<#list dict?keys as key>
        FIELDS.put("${key?j_string}", "${(dict[key]!"")?j_string}");
</#list>
</#list>
<#list table.slaveDictInfo![] as slave>
        ${slave.className}Dict.FIELDS.forEach((key, value) -> FIELDS.put("${slave.slaveTableName}." + key, value));
</#list>
    }
}

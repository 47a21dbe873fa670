package ${table.packageInfo.Mapper};

<#assign info = table.mapperGenerateInfo!{}>
<#list info.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import ${table.importInfo.Entity};

/**
 * ${table.comment!table.name} Mapper 接口
 */
@Mapper
@Component("${info.qualifyBeanName!table.mapperName}")
public interface ${table.mapperName} extends BaseMapper<${table.entityName}> {
<#list info.codes![] as code>

${code}
</#list>
}

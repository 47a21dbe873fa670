package ${table.packageInfo.Service};

<#assign info = table.serviceGenerateInfo!{}>
<#list info.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>
import com.baomidou.mybatisplus.extension.service.IService;
import ${table.importInfo.Entity};

/**
 * ${table.comment!table.name} 服务类
 */
public interface ${table.serviceName} extends IService<${table.entityName}> {
<#list info.codes![] as code>

${code}
</#list>
}

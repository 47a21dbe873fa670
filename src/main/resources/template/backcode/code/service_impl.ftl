package ${table.packageInfo.ServiceImpl};

<#assign info = table.serviceImplGenerateInfo!{}>
<#list info.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>
<#list table.annotationImports![] as imp>
import ${imp};
</#list>
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import org.springframework.stereotype.Service;
import ${table.importInfo.Entity};
import ${table.importInfo.Mapper};
import ${table.importInfo.Service};

/**
 * ${table.comment!table.name} 服务实现类
 */
@Service<#if info.qualifyBeanName?has_content>("${info.qualifyBeanName}")</#if>
<#if table.dataSourceName?has_content>
@DS("${table.dataSourceName}")
</#if>
public class ${table.serviceImplName} extends ServiceImpl<${table.mapperName}, ${table.entityName}> implements ${table.serviceName} {
<#list info.inversions![] as inversion>

    @Autowired
    private ${inversion} ${inversion?uncap_first};
</#list>
<#list info.codes![] as code>

${code}
</#list>
<#if table.customCodeArea??>

${table.customCodeArea}
</#if>
}

package ${table.packageInfo.Controller};

<#assign info = table.controllerGenerateInfo!{}>
<#list info.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ${table.comment!table.name} 控制层
 */
@RestController("${info.qualifyBeanName!table.controllerName}")
@RequestMapping("${table.apiPrefix}")
public class ${table.controllerName} {
<#list info.inversions![] as inversion>

    @Autowired
    private ${inversion} ${inversion?uncap_first};
</#list>
<#list (info.inversionsWithName!{})?keys as inversion>

    @Autowired
    private ${inversion} ${info.inversionsWithName[inversion]};
</#list>
<#list info.codes![] as code>

${code}
</#list>
}

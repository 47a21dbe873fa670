<#assign info = table.controllerGenerateInfo!{}>
<#list info.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>

/**
 * ${table.comment!table.name} 外部方法
 */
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

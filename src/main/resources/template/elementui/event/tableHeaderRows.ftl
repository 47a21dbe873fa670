<#-- 导出文件的表头：分组列按层分行（maxRowSpan 行，上层标题在其各子列上重复），选了导出隐藏列时隐藏列（tableHiddenFields）在最后；
     无列树时用 fallbackCols 一行 -->
<#function leaves cols path>
<#local out = []>
<#list cols as col>
<#if col.isParent?? && col.isParent?is_boolean && col.isParent && col.children??>
<#local out = out + leaves(col.children, path + [col.title!""])>
<#elseif col.field?has_content>
<#local out = out + [path + [col.title!col.field]]>
</#if>
</#list>
<#return out>
</#function>
<#macro headerRows name fallbackCols>
<#local headers = leaves(tableShowFields![], [])>
<#if isHiddenCols?? && isHiddenCols?is_boolean && isHiddenCols><#local headers = headers + leaves(tableHiddenFields![], [])></#if>
<#local rows = maxRowSpan!1><#if rows?is_string><#local rows = rows?number></#if><#if !(rows?is_number) || rows < 1><#local rows = 1></#if>
<#if headers?has_content>
const ${name} = [
<#list 0..<rows as level>
  [<#list headers as titles>'${(level == rows - 1)?then(titles?last, (level < titles?size - 1)?then(titles[level], ""))?js_string}', </#list>],
</#list>
];
<#else>
const ${name} = [[<#list fallbackCols as col><#if col.field?has_content>'${(col.title!col.field)?js_string}', </#if></#list>]];
</#if>
</#macro>

<#-- 两行是否同一人员：表格设了 tableId（人员标识字段）时按该字段比较，否则按行对象 -->
<#function same a b><#return tableId?has_content?then("${a}['${tableId}'] === ${b}['${tableId}']", "${a} === ${b}")></#function>

<#if delDepTableKeyToTem?has_content>
self.${delDepTableKeyToTem}Data = self.getArrDifference(self.${delDepTableKeyToTem}Data, self.${delDepTableKeyToTem}TableDataChecked || []);
<#list [delTreeKeyToTem!, delSendTreeKeyToTem!] as treeKey>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys(self.${delDepTableKeyToTem}Data.map((item) => item.id));
</#if>
</#list>
</#if>

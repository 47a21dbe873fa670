<#if multiCheckIdToTem?has_content>
{
const echoData = self.${multiCheckIdToTem}Data || [];
<#if depTableKeyToTem?has_content>
self.${depTableKeyToTem}Data = echoData.filter((item) => item.type !== 'person');
<#list [selectTreeToTem!, selectSendTreeIdToTem!] as treeKey>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys(self.${depTableKeyToTem}Data.map((item) => item.id));
</#if>
</#list>
</#if>
<#if PerTableIdToTem?has_content>
self.${PerTableIdToTem}Data = echoData.filter((item) => item.type === 'person');
</#if>
}
</#if>

{
const ${currentInstanceKey}Groups = self.${currentInstanceKey}TableDataChecked || [];
${currentInstanceKey}Groups.forEach((group) => {
<#if depCheckToTem?has_content>
  (group.deps || []).forEach((dep) => {
    if (!self.${depCheckToTem}Data.some((item) => item.id === dep.id)) {
      self.${depCheckToTem}Data.push(dep);
    }
  });
</#if>
<#list [perCheckToTem!, perCheckToTem2!] as perKey>
<#if perKey?has_content>
  (group.pers || []).forEach((per) => {
    if (!self.${perKey}Data.some((item) => item.id === per.id)) {
      self.${perKey}Data.push(per);
    }
  });
</#if>
</#list>
});
<#if depCheckToTem?has_content>
<#list [treeCheckToTem!, sendTreeCheckToTem!] as treeKey>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys(self.${depCheckToTem}Data.map((item) => item.id));
</#if>
</#list>
</#if>
<#if CheckTabToTem?has_content && tabCheckToTem?has_content>
self.${tabCheckToTem}Data = '${CheckTabToTem}';
</#if>
}

<#if formInstanceKey?has_content>if (typeof self.${formInstanceKey}DataLoad === 'function') {
  self.${formInstanceKey}DataLoad();
}
</#if>

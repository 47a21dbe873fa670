<#if formIns?has_content && field?has_content>
self.$refs.${formIns}Ref.validateField('${field?js_string}');
</#if>

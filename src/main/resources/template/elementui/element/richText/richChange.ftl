<#-- val：组件交出的编辑器（以 txt.html() 取内容，回显动作也经 ${instanceKeyEditor} 写入）或内容本身；编辑器按所设的内容高度、层级和禁用/只读设置 -->
let editor = val && val.txt ? val : null;
if (editor && self.${instanceKeyEditor} !== editor) {
    self.${instanceKeyEditor} = editor;
<#if contentHeight?? && contentHeight?has_content>
    editor.config.height = parseInt('${contentHeight}');
</#if>
    editor.config.zIndex = ${zIndex?c};
<#if (disabled?? && disabled?is_boolean && disabled) || (readonly?? && readonly?is_boolean && readonly)>
    editor.disable();
</#if>
}
<#if valueData??>
self.${valueData} = editor ? editor.txt.html() : val;
<#else>
self.${instanceKey}Data = editor ? editor.txt.html() : val;
</#if>

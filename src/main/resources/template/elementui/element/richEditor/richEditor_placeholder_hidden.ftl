self.$nextTick(() => {
    let el = self.$refs.${id}Ref;
    if (el && self.${id}Readonly) {
        el.querySelectorAll('input').forEach((input) => {
            input.removeAttribute('placeholder');
        });
    }
});
<#if componentData??>
<#-- 富文本绑定了模型时，其拼成的内容写入该模型 -->
self.$watch('${id}Data', (value) => {
    ${componentData} = value;
}, { immediate: true });
</#if>

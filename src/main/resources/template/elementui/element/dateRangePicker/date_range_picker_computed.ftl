get() {
    if (!this.${startDate} && !this.${endDate}) {
        return [];
    }
    return [this.${startDate}, this.${endDate}];
},
<#-- 只取值（不绑定）的一端不回写 -->
set(value) {
<#if !(startDateGetValue!false)>
    this.${startDate} = value && value.length > 0 ? value[0] : null;
</#if>
<#if !(endDateGetValue!false)>
    this.${endDate} = value && value.length > 1 ? value[1] : null;
</#if>
}

let files = [<#list instanceKeys as key>${key}<#sep>, </#sep></#list>].reduce((all, list) => all.concat(list || []), []);
let invalid = files.some((file) => Number(file.securityLevel || 0) > Number(value || 0));
if (invalid) {
    self.$message.warning('附件密级不能高于当前密级');
}
return !invalid;

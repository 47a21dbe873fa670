<#if importName?has_content>
{
const silentSave = () => {
  ${importName}.${importMethod}(self.${insForm}).then((res) => {
    if (res && res.data) {
      self.${insForm} = Object.assign({}, self.${insForm}, res.data);
    }
<#if changePagePath?has_content>
    self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: '/${changePagePath?remove_beginning("/")}' });
<#elseif pageCloseBoolean!false>
    self.$router.back();
</#if>
  });
};
<#if formVerify??>
self.$refs.${formName}.validate((valid) => {
  if (valid) {
    silentSave();
  }
});
<#else>
silentSave();
</#if>
}
</#if>

JxdMobileJsSdk.selectUser({ multiple: false }).then((users) => {
  self.${id}UserList = Array.isArray(users) ? users : (users ? [users] : []);
<#if bindData??>  self.${bindData} = self.${id}UserList.map(user => user.userName || user.name || user.id).join(',');
</#if>});

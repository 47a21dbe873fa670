<#if isId>let list = self.${id}ListData || [];
self.${id}Checked = list.map((item, index) => self.${id}CheckDataType === 'object' ? item : index);
</#if>${asyncBodyCode!}

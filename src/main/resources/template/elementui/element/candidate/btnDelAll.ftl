self.${refData}.splice(0, self.${refData}.length);
<#assign selected = "self." + refData>
<#include "recordSelected.ftl">

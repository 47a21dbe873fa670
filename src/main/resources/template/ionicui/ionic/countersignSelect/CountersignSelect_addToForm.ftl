self.jxd_0FlowData.countersignType = self.${instanceKey}Type;
self.jxd_0FlowData.countersignValue = self.${instanceKey}Value;
<#if formIns??>if (self.${formIns}) {
  self.${formIns}.countersignType = self.${instanceKey}Type;
  self.${formIns}.countersignValue = self.${instanceKey}Value;
}
</#if>

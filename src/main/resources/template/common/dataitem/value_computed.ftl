<#-- a computed with getter and setter: the value follows the configured source -->
get() {
      let self = this;
      let computedRes;
<#if (toDataType!"") == "treeObject" && (fromDataType!"") == "treeObject">
      computedRes = self.${instanceKey}fromTreeGetValue(${fromDataItem}, []);
<#elseif (toDataType!"") == "treeObject" && (fromDataType!"") == "array" && (mapping![])?has_content>
      computedRes = self.${instanceKey}fromArrayGetValue(${fromDataItem});
<#else>
      ${getValueData!}
</#if>
      return computedRes;
    },
    set(value) {
    }

<#if instanceKey?has_content>if (typeof self.${instanceKey}LoadStepData === 'function') {
  self.${instanceKey}LoadStepData(true);
} else if (typeof self.${instanceKey}StepsLoad === 'function') {
  self.${instanceKey}StepsLoad();
}
</#if>

<#if rootKey?? && currentKey??>
self.${rootKey}${currentKey}SelectCoJudgeShow = true;
</#if>

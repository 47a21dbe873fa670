<#if isSelectEndorsement??>
self.${rootKey}${currentKey}SelectEndorsementShow = true;
</#if>

<div class="${className}"${attrsCode}${eventsCode}>
<#if directivePair??>  <!-- ${directivePair.begin} -->
  <!-- ${directivePair.end} -->
</#if></div>

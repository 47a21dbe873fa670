self.${rootKey}CustomCommentVisible = false;
<#if relateSelectOpinionKey?? && relateSelectOpinionKey?is_string>
self.${relateSelectOpinionKey}DataQuery('common_opinion');
</#if>

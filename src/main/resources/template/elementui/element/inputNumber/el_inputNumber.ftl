<#-- 数字输入框：设了最大字符数时显示字数统计（元件为其留出右侧内边距） -->
<el-input class="${className}"${attrsCode}${eventsCode}<#if placeholder?? && placeholder?is_string> placeholder="${placeholder}"</#if><#if maxlength?? && maxlength?is_number && maxlength != 0> :maxlength="${maxlength?c}" show-word-limit</#if>></el-input>

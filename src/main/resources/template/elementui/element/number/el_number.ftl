<el-input-number class="${className}"${attrsCode}${eventsCode}<#if placeholder?? && placeholder?is_string> placeholder="${placeholder}"</#if>></el-input-number>

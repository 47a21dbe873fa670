<el-image class="${className}"${attrsCode}${eventsCode} :src="<#if bindData??>${bindData}<#else>${instanceKey}Data</#if><#if imgRelativePath??> || '${imgRelativePath}'</#if>"></el-image>

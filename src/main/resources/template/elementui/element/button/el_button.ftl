<el-button class="${className}"${attrsCode}${eventsCode}><span><#if props.text?? && props.text?is_string>${props.text}</#if></span></el-button>

<el-checkbox class="${className}"${attrsCode}${eventsCode}><#if props.text?? && props.text?is_string>${props.text}</#if></el-checkbox>

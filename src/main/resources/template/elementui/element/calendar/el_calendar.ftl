<el-calendar class="${className}"${attrsCode}${eventsCode}></el-calendar>

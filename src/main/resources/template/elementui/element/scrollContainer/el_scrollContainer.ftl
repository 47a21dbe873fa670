<el-scrollbar class="${className}"${attrsCode}${eventsCode}>${childrenCode}</el-scrollbar>

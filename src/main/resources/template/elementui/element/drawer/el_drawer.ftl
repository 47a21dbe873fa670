<el-drawer class="${className} ${pageIdClass}" custom-class="${pageClass}" :visible.sync="${id}Show"${attrsCode}${eventsCode}>${childrenCode}</el-drawer>

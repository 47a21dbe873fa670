<el-form class="${className}" :model="${id}FormData" :rules="${id}FormCheck"${attrsCode}${eventsCode}>${childrenCode}</el-form>

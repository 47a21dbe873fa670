<van-field class="${className}"${attrsCode}${eventsCode}></van-field>

<van-field class="${className}"${attrsCode}${eventsCode} readonly is-link></van-field>

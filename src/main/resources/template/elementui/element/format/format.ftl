<span class="${className}"${attrsCode}${eventsCode}>{{ ${bindData}${format} }}</span>

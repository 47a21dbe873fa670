<h2 class="${className}"${attrsCode}${eventsCode}>{{ ${instanceKey}Text }}</h2>

<h1 class="${className}"${attrsCode}${eventsCode}>{{ ${instanceKey}Text }}</h1>

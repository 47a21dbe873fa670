<div class="${className}"${attrsCode}${eventsCode}></div>

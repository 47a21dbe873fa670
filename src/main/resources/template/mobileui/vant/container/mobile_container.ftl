<div class="${className}"${attrsCode}${eventsCode}>${childrenCode}</div>

<div class="${className}"${attrsCode}${eventsCode} style="width: 100%; height: 100%;"></div>

<div class="${className}"${attrsCode}${eventsCode}>{{ ${valueData} }}</div>

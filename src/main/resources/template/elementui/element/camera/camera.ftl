<div class="${className}"${attrsCode}${eventsCode}><img src="${cameraUrl}"/></div>

<div class="${className} ${pageIdClass}"${attrsCode}${eventsCode}><div class="${pageClass}_panel_header">${text}</div><div class="${pageClass}_panel_body">${childrenCode}</div></div>

<input type="hidden" class="${className}"${attrsCode}/>

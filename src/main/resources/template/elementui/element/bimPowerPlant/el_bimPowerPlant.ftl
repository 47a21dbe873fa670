<div class="${className}"${attrsCode}${eventsCode}><#if havePath><iframe src="${src}" frameborder="0" width="100%" height="100%"></iframe><#else><img src="${src}"/></#if></div>

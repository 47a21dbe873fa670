if (self.${instanceKey}_HandleBeforeUpload(file) === false) {
    return;
}
<#if singleUpload?? && singleUpload?is_boolean && singleUpload>
self.${instanceKey}Data = [];
</#if>
self.${file} = file.raw;
self.${fileName} = file.name;
self.${instanceKey}Data.push({ fileName: file.name, fileSize: file.size, raw: file.raw, securityLevel: '' });

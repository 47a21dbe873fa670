<div class="${className}"${eventsCode}>
  <van-uploader${attrsCode} v-model="${instanceKey}FileList"<#if accept??> :accept="${accept}"</#if><#if resultType??> result-type="${resultType}"</#if><#if uploadIcon??> upload-icon="${uploadIcon}"</#if><#if uploadText??> upload-text="${uploadText}"</#if><#if imageFit??> image-fit="${imageFit}"</#if><#if .vars["max-count"]??> :max-count="${.vars["max-count"]}"</#if><#if disabled??> :disabled="${instanceKey}Disabled"</#if><#if previewImage??> :preview-image="${previewImage}"</#if><#if deletable??> :deletable="${deletable}"</#if><#if previewFullImage??> :preview-full-image="${previewFullImage}"</#if><#if lazyLoad??> :lazy-load="${lazyLoad}"</#if><#if maxsize??> :max-size="${maxsize}"</#if><#if oversize??> @oversize="${oversize}"</#if><#if isUpload> :after-read="${instanceKey}AfterRead" @delete="${instanceKey}DeleteUpload"</#if> @click-preview="${instanceKey}showImg"><#if isButtonStyle??>
    <van-button icon="plus" type="primary">${uploadText!'上传文件'}</van-button>
  </#if></van-uploader>
<#if showStatus??>  <van-loading v-show="${showStatus}" size="16px"></van-loading>
</#if>  <van-popup v-model="${instanceKey}showPop" position="bottom" :style="{ height: '90%' }">
    <pdfVue v-if="${instanceKey}showPop" :url="${instanceKey}pdfUrl"></pdfVue>
  </van-popup>
</div>

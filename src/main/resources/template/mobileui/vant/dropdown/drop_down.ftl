<van-dropdown-menu class="${className}"${attrsCode}${eventsCode} v-show="!${id}Hidden"<#if direction??> direction="${direction}"</#if><#if overlay??> :overlay="false"</#if><#if closeOnClickOverlay??> :close-on-click-overlay="false"</#if><#if closeOnClickOutside??> :close-on-click-outside="false"</#if>>
  <van-dropdown-item v-model="${bindData}" :options="${optionStringName}" :disabled="${id}Disabled"<#if change??> @change="${id}Change"</#if>></van-dropdown-item>
</van-dropdown-menu>

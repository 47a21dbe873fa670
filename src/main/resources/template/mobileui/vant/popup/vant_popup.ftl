<van-popup class="${className}"${attrsCode}${eventsCode} v-model="${id}Show" :position="${id}Position">${childrenCode}</van-popup>

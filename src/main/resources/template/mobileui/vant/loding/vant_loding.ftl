<van-loading class="${className}"${attrsCode}${eventsCode} v-show="!${id}Hidden" :color="${id}Color" :vertical="${id}Vertical" :text-color="${id}FontColor">{{ ${id}Text }}</van-loading>

<div class="${className}"${attrsCode}${eventsCode}>
  <ion-select class="jxd-select-item" :value="${instanceKey}Type" @ionChange="${instanceKey}SelectChange($event)"><ion-select-option v-for="item in ${instanceKey}Options" :key="item.value" :value="item.value">{{ item.label }}</ion-select-option></ion-select>
  <ion-input class="jxd-number-item" type="number" :min="${instanceKey}Numbers.min" :max="${instanceKey}Numbers.max" :value="${instanceKey}Value" @ionChange="${instanceKey}InputChange($event)"></ion-input>
</div>

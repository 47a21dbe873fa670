<van-field class="${className}"${attrsCode}${eventsCode} :value="formatValue(${bindData})" @input="${id}ControlValue($event)"></van-field>

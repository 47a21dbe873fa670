<#-- 千分位显示值改写后，光标经输入框的 ref 留在原处（按距末尾的位置） -->
let input = self.$refs.${bindRef} && self.$refs.${bindRef}.$refs.input;
let fromEnd = input ? input.value.length - input.selectionStart : 0;
let num = String(value === undefined || value === null ? '' : value).replace(/,/g, '');
self.${bindRealData} = num;
let parts = num.split('.');
parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
self.${bindData} = parts.join('.');
if (input) {
    self.$nextTick(() => {
        let position = Math.max(input.value.length - fromEnd, 0);
        input.setSelectionRange(position, position);
    });
}

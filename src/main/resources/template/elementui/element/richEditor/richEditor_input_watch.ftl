let input = document.getElementById('${id}${comInstanceKey}Input');
if (input) {
    input.style.width = Math.max(String(self.${bindData} || '').length, String(input.placeholder || '').length, 1) + 'em';
}

let ${id}${comInstanceKey}Input = document.getElementById('${id}${comInstanceKey}Input');
if (${id}${comInstanceKey}Input) {
    ${id}${comInstanceKey}Input.readOnly = true;
}

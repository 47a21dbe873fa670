get() {
    return this.${instanceKey}Data ? this.${instanceKey}Data[0] : null;
},
set(value) {
    let end = this.${instanceKey}Data ? this.${instanceKey}Data[1] : null;
    this.${instanceKey}Data = [value, end];
}

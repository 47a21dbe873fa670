get() {
    return this.${instanceKey}Data ? this.${instanceKey}Data[1] : null;
},
set(value) {
    let start = this.${instanceKey}Data ? this.${instanceKey}Data[0] : null;
    this.${instanceKey}Data = [start, value];
}

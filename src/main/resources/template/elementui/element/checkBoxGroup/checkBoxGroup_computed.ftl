get() {
    let value = this.${quoteData};
    return value ? String(value).split(',') : [];
},
set(value) {
    this.${quoteData} = value ? value.join(',') : '';
}

get() {
    if (!this.${startDate} && !this.${endDate}) {
        return [];
    }
    return [this.${startDate}, this.${endDate}];
},
set(value) {
    this.${startDate} = value && value.length > 0 ? value[0] : null;
    this.${endDate} = value && value.length > 1 ? value[1] : null;
}

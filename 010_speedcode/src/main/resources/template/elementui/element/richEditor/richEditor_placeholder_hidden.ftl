self.$nextTick(() => {
    let el = self.$refs.${id}Ref;
    if (el && self.${id}Readonly) {
        el.querySelectorAll('input').forEach((input) => {
            input.removeAttribute('placeholder');
        });
    }
});

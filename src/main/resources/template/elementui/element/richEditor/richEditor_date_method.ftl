if (window.laydate) {
    window.laydate.render({
        elem: '#${id}${comInstanceKey}Date',
        type: '${dateType!"date"}',
        format: '${format!"yyyy-MM-dd"}',
        done: (value) => {
            self.${id}${comInstanceKey}Display = value;
            self.${bindData} = value;
        }
    });
}

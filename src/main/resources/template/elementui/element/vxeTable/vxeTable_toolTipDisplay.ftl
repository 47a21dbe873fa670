document.querySelectorAll('.vxe-table--tooltip-wrapper').forEach((el) => {
    el.style.display = 'none';
});

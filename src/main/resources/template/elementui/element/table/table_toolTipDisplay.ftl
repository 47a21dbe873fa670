document.querySelectorAll('.el-tooltip__popper').forEach((el) => {
    el.style.display = type;
});

event.preventDefault();
if (!self.${id}HasShowMenu) {
    return;
}
self.${id}ContextMenuNode = node;
self.${id}StyleObj = { position: 'fixed', left: event.clientX + 'px', top: event.clientY + 'px', zIndex: 3000 };
self.${id}MenuVisible = true;

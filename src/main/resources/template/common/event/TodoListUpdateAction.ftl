window.dispatchEvent(new CustomEvent('todoListUpdate'));

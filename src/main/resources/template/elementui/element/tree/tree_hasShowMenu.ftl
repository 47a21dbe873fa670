return (self.${id}Menus || []).some((menu) => String(menu.isShow) === 'true');

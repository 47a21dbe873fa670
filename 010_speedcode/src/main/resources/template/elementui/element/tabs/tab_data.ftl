${id}ActiveTab: '${active!}'

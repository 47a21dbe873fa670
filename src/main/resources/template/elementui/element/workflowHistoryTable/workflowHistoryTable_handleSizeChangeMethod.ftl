self.${instanceKey}ListQuery.size = pageSize;
self.${instanceKey}ListQuery.current = 1;
self.${instanceKey}TableLoad();

self.${instanceKey}ListQuery.current = currentPage;
self.${instanceKey}TableLoad();

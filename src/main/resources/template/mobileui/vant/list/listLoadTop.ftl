self.${instanceKey}page.current = 1;
self.${instanceKey}Finished = false;
self.${instanceKey}LoadBottom();

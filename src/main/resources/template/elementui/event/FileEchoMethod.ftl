self.${instanceKey}FileEchoCompute();

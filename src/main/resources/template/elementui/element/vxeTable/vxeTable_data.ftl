${instanceKey}TableLoading: false

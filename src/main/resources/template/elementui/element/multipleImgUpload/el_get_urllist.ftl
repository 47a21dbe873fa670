return (arr || []).map((item) => ({ name: item.fileName || item.name, url: item.url || '' }));

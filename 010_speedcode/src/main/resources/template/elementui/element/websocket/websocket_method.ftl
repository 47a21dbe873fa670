let socket = new SockJS('${server!}');
let client = Stomp.over(socket);
client.connect({}, () => {
    client.subscribe('${interfaceUrl!}', (message) => {
        self.${instanceKey}Data = JSON.parse(message.body);
    });
});

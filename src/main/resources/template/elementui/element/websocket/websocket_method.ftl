let socket = new SockJS('${server!}');
let client = Stomp.over(socket);
client.connect({}, () => {
    <#-- 订阅以数据模型中 websocket 设置的名称为标识 -->
    client.subscribe('${interfaceUrl!}', (message) => {
        self.${instanceKey}Data = JSON.parse(message.body);
    }<#if name?? && name?has_content>, { id: '${name}' }</#if>);
});

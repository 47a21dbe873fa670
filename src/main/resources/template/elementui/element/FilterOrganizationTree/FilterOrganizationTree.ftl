<div class="${className}"${attrsCode}${eventsCode}>
<#if props.cusTreeTitleName??><div class="cusTreeTitle">{{ ${instanceKey}CusTreeTitleName }}</div></#if>
<el-input v-model="${instanceKey}FilterText" clearable prefix-icon="el-icon-search"></el-input>
<ul v-show="${instanceKey}ShowSelectTreeOfFliter" v-loading="${instanceKey}FilterTextLoading"><li v-for="item in ${instanceKey}FliterTreeData" :key="item.id"<#if nodeClick??> @click="${instanceKey}NodeClick(item)"</#if>>{{ item.text }}</li></ul>
<el-tree v-show="!${instanceKey}ShowSelectTreeOfFliter" :data="${instanceKey}TreeData" :props="${instanceKey}Props" node-key="id"<#if !isSendMessageTree?? && props.orgTreeQueryApi??> lazy :load="${instanceKey}LoadNode"</#if> @node-expand="${instanceKey}NodeExpand"<#if nodeClick??> @node-click="${instanceKey}NodeClick"</#if>></el-tree>
</div>

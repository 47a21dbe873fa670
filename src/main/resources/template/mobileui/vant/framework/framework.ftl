<#macro key name><#if name?starts_with("'") || name?starts_with('"')>${name}<#else>'${name}'</#if></#macro>
<#macro args method><#local seen = []><#list method.args![] as arg><#if !seen?seq_contains(arg)><#if seen?has_content>, </#if>${arg}<#local seen = seen + [arg]></#if></#list></#macro>
<#macro fn name method><#if (method.async)!false>async </#if>${name}(<@args method/>) {
      let self = this;
      ${(method.body!)?trim}
    }</#macro>
<#macro dialogs keys kind save><#local seen = []><#list keys as key><#if !seen?seq_contains(key)><#local seen = seen + [key]>    <${kind} v-model="${rootInstanceKey}${key}${kind}Show" @save="${rootInstanceKey}${key}${save}"></${kind}>
</#if></#list></#macro>
<template>
  <div class="lcdp_axe ${pageName!} ${className}"${attrsCode}${eventsCode}<#if isProduce??> v-if="alreadyLoad"</#if>>
${childrenCode}
<#if isSelectParticipant??><@dialogs keys=showSelectParticipant![] kind="SelectParticipant" save="FlowFormSubmitSave"/></#if><@dialogs keys=showSelectEntrust![] kind="SelectEntrust" save="TaskEntrustSave"/><@dialogs keys=showSelectRejectNode![] kind="SelectRejectNode" save="AnyNodeRejectSave"/>
<#if consignorDialog??>    <van-dialog v-model="${rootInstanceKey}ConsignorDialogVisible" show-cancel-button @confirm="${rootInstanceKey}ComfirmConsignor">
      <van-radio-group v-model="${rootInstanceKey}SelectedConsignorBackup">
        <van-radio v-for="(item, index) in ${rootInstanceKey}ConsignorData" :key="index" :name="item">{{ item.name }}</van-radio>
      </van-radio-group>
    </van-dialog>
</#if><#if participantDialog??>    <van-dialog v-model="${rootInstanceKey}ParticipantDialogVisible" show-cancel-button @confirm="${rootInstanceKey}ComfirmParticipant">
      <van-checkbox-group v-model="${rootInstanceKey}SelectionBackup">
        <van-checkbox v-for="(item, index) in ${rootInstanceKey}ParticipantData" :key="index" :name="item">{{ item.name }}</van-checkbox>
      </van-checkbox-group>
    </van-dialog>
</#if><#if customFlowNode??>    <CustomFlowNode v-model="${rootInstanceKey}CustomFlowNodeVisible"></CustomFlowNode>
</#if><#if customFlowNodeSingle??>    <CustomFlowNodeSingle v-model="${rootInstanceKey}CustomFlowNodeSingleVisible"></CustomFlowNodeSingle>
</#if><#if showCheckFlowSheetForm??>    <van-popup v-model="${rootInstanceKey}ShowFlowDialog" position="bottom" :style="{ height: '80%' }">
      <showflow v-if="${rootInstanceKey}ShowFlowDialog" :process-key="${rootInstanceKey}ProcessKey"></showflow>
    </van-popup>
</#if><#if showFlowFile??>    <van-popup v-model="${rootInstanceKey}ShowFlowFile" position="bottom" :style="{ height: '80%' }">
      <flowfile v-if="${rootInstanceKey}ShowFlowFile" :process-key="${rootInstanceKey}ShowPicProcessKey"></flowfile>
    </van-popup>
</#if><#if showFlowFileDialog??>    <van-popup v-model="${rootInstanceKey}ShowFlowFileDialog" :style="{ width: '90%', height: '80%' }">
      <flowfile v-if="${rootInstanceKey}ShowFlowFileDialog" :process-key="${rootInstanceKey}ShowPicProcessKey"></flowfile>
    </van-popup>
</#if>  </div>
</template>

<script>
<#list importScripts as importScript>
${importScript}
</#list>
// ${directives.definitionsBegin}
// ${directives.definitionsEnd}

export default {
  name: '${(pageName!rootInstanceKey)?js_string}',
  components: {<#list components as component>${component}<#sep>, </#list>},
  props: [<#list props as prop>'${prop.paramName}'<#sep>, </#list>],
  data() {
    let self = this;
    return {
<#list datas as data>      ${data?trim},
</#list>      // ${directives.dataBegin}
      // ${directives.dataEnd}
    };
  },
  computed: {
<#list computeds as name, method>    <@fn name method/>,
</#list><#if computedWithGetSets??><#list computedWithGetSets as name, method>    ${name}: {
      ${method.body!}
    },
</#list></#if>    // ${directives.computedBegin}
    // ${directives.computedEnd}
  },
  watch: {
<#list watches as name, method>    <@key name/>: function (<@args method/>) {
      let self = this;
      ${(method.body!)?trim}
    },
</#list>    // ${directives.watchBegin}
    // ${directives.watchEnd}
  },
  filters: {
<#list filters as name, method>    <@fn name method/>,
</#list>  },
  methods: {
<#list methods as name, method>    <@fn name method/>,
</#list>    // ${directives.methodsBegin}
    // ${directives.methodsEnd}
  },
  created() {
    let self = this;
    // ${directives.createdBeforeBegin}
    // ${directives.createdBeforeEnd}
<#list createds as created>
    ${created}
</#list>
    // ${directives.createdAfterBegin}
    // ${directives.createdAfterEnd}
  },
  mounted() {
    let self = this;
    // ${directives.mountedBeforeBegin}
    // ${directives.mountedBeforeEnd}
<#list mounteds as mounted>
    ${mounted}
</#list>
<#if isOnload??>    self.${rootInstanceKey}Onload();
</#if>    // ${directives.mountedAfterBegin}
    // ${directives.mountedAfterEnd}
  },
  destroyed() {
    let self = this;
    // ${directives.destroyedBeforeBegin}
    // ${directives.destroyedBeforeEnd}
<#list destroyeds![] as destroyed>
    ${destroyed}
</#list>
<#list destroyPolls![] as destroyPoll>    clearInterval(self.${destroyPoll});
</#list>    // ${directives.destroyedAfterBegin}
    // ${directives.destroyedAfterEnd}
  },
  // ${directives.optionsBegin}
  // ${directives.optionsEnd}
};
</script>

<style scoped>
/* ${directives.styleBeforeBegin} */
/* ${directives.styleBeforeEnd} */
${styles!}
/* ${directives.styleAfterBegin} */
/* ${directives.styleAfterEnd} */
</style>

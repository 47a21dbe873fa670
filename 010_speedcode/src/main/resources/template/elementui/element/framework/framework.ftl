<#macro key name><#if name?starts_with("'") || name?starts_with('"')>${name}<#else>'${name}'</#if></#macro>
<#macro args method><#local seen = []><#list method.args![] as arg><#if !seen?seq_contains(arg)><#if seen?has_content>, </#if>${arg}<#local seen = seen + [arg]></#if></#list></#macro>
<#macro fn name method><#local fnName = name?trim><#local isAsync = (method.async)!false><#if fnName?starts_with("async ")><#local isAsync = true><#local fnName = fnName?remove_beginning("async ")?trim></#if><#if isAsync>async </#if><#if fnName?matches("[A-Za-z_$][A-Za-z0-9_$]*")>${fnName}<#else>'${fnName}'</#if>(<@args method/>) {
      let self = this;
      ${method.body!}
    }</#macro>
<template>
  <div class="lcdp_axe ${pageName!} ${className}"${attrsCode}${eventsCode}<#if isProduce??> v-if="alreadyLoad"</#if>>
${childrenCode}
<#if customCommentDialog??>    <CustomComment :visible.sync="${rootInstanceKey}CustomCommentVisible" @close="${rootInstanceKey}CloseCustomComment"></CustomComment>
</#if><#if consignorDialog??>    <consignorDialog :visible.sync="${rootInstanceKey}ConsignorDialogVisible" :data="${rootInstanceKey}ConsignorData" :app-id="${rootInstanceKey}ConsignorDialogAppId" @select="row => ${rootInstanceKey}SelectedConsignorBackup = row" @confirm="${rootInstanceKey}ComfirmConsignor" @close="change${rootInstanceKey}ConsignorDialogVisible"></consignorDialog>
</#if><#if participantDialog??>    <participantDialog :visible.sync="${rootInstanceKey}ParticipantDialogVisible" :data="${rootInstanceKey}ParticipantData" @selection-change="rows => ${rootInstanceKey}SelectionBackup = rows" @confirm="${rootInstanceKey}ComfirmParticipant" @close="change${rootInstanceKey}ParticipantDialogVisible"></participantDialog>
</#if><#if assignParticipantDialog??>    <assignParticipantDialog :visible.sync="${rootInstanceKey}AssignParticipantDialogVisible" :data="${rootInstanceKey}AssignParticipantData" @selection-change="rows => ${rootInstanceKey}AssignSelectionBackup = rows" @confirm="${rootInstanceKey}ComfirmAssignParticipant" @close="change${rootInstanceKey}AssignParticipantDialogVisible"></assignParticipantDialog>
</#if><#if addFlowFileData??>    <el-dialog :visible.sync="${rootInstanceKey}ShowFlowFile" append-to-body><flowfile v-if="${rootInstanceKey}ShowFlowFile" :process-key="${rootInstanceKey}ShowPicProcessKey"></flowfile></el-dialog>
</#if><#if addFlowFileDataDialog??>    <el-dialog :visible.sync="${rootInstanceKey}ShowFlowFileDialog" append-to-body><flowfile v-if="${rootInstanceKey}ShowFlowFileDialog" :process-key="${rootInstanceKey}ShowPicProcessKey"></flowfile></el-dialog>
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
<#list datas as data><#if data?trim?has_content>      ${data},
</#if></#list>      // ${directives.dataBegin}
      // ${directives.dataEnd}
    };
  },
  computed: {
<#list computeds as name, method>    <@fn name method/>,
</#list><#list computedWithGetSets as name, method>    <@key name/>: {
      ${method.body!}
    },
</#list>    // ${directives.computedBegin}
    // ${directives.computedEnd}
  },
  watch: {
<#list watches as name, method><#assign watchBody = (method.body!"")?trim><#if watchBody?starts_with("handler")>    <@key name/>: {
      ${watchBody?remove_ending(",")}
    },
<#else>    <@key name/>: function (<@args method/>) {
      let self = this;
      ${method.body!}
    },
</#if></#list>    // ${directives.watchBegin}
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
  async created() {
    let self = this;
    // ${directives.createdBeforeBegin}
    // ${directives.createdBeforeEnd}
<#list asyncCreateds![] as asyncCreated>
    await ${asyncCreated};
</#list>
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
<#list optionLoads![] as optionLoad>
    ${optionLoad}
</#list>
<#if isOnload??>    self.${rootInstanceKey}Onload();
</#if><#if pollSwitchMethod && pollSwitch?? && pollSwitch?is_boolean && pollSwitch><#list destroyPolls as destroyPoll>    self.${destroyPoll?remove_ending("Destroy")}();
</#list></#if>    // ${directives.mountedAfterBegin}
    // ${directives.mountedAfterEnd}
  },
  activated() {
    let self = this;
<#list activateds as activated>
    ${activated}
</#list>
  },
  deactivated() {
    let self = this;
<#list deactivateds as deactivated>
    ${deactivated}
</#list>
  },
  destroyed() {
    let self = this;
    // ${directives.destroyedBeforeBegin}
    // ${directives.destroyedBeforeEnd}
<#list destroyeds as destroyed>
    ${destroyed}
</#list>
<#list destroyPolls as destroyPoll>
    clearInterval(self.${destroyPoll});
</#list>
    // ${directives.destroyedAfterBegin}
    // ${directives.destroyedAfterEnd}
  },
  // ${directives.optionsBegin}
  // ${directives.optionsEnd}
};
</script>

<style scoped>
/* ${directives.styleBeforeBegin} */
/* ${directives.styleBeforeEnd} */
${hyperlinksSpan}
${styles!}
/* ${directives.styleAfterBegin} */
/* ${directives.styleAfterEnd} */
</style>
<#if hasNonScopedStyles>

<style>
${nonScopedStyles}
</style>
</#if>

<#macro key name><#if name?starts_with("'") || name?starts_with('"')>${name}<#else>'${name}'</#if></#macro>
<#macro args method><#local seen = []><#list method.args![] as arg><#if !seen?seq_contains(arg)><#if seen?has_content>, </#if>${arg}<#local seen = seen + [arg]></#if></#list></#macro>
<#macro fn name method asyncNames=[]><#local fnName = name?trim><#local isAsync = ((method.async)!false) || asyncNames?seq_contains(fnName)><#if fnName?starts_with("async ")><#local isAsync = true><#local fnName = fnName?remove_beginning("async ")?trim></#if><#if isAsync>async </#if><#if fnName?matches("[A-Za-z_$][A-Za-z0-9_$]*")>${fnName}<#else>'${fnName}'</#if>(<@args method/>) {
      let self = this;
      ${method.body!}
    }</#macro>
<#function keysOf name><#local v = .vars[name]!><#local keys = []><#if v?is_sequence><#list v as k><#if !keys?seq_contains(k)><#local keys += [k]></#if></#list></#if><#return keys></#function>
<#macro flowDialog show tag binds>    <el-dialog :visible.sync="${show}" append-to-body>
      <${tag} v-if="${show}"${binds}></${tag}>
    </el-dialog>
</#macro>
<#assign r = rootInstanceKey>
<#assign scriptSrcs = []><#list importScripts as importScript><#if importScript?trim?starts_with("<script")><#assign scriptSrcs += [importScript?keep_after('src="')?keep_before('"')]></#if></#list>
<template>
  <div class="lcdp_axe ${pageName!} ${className}"${attrsCode}${eventsCode}<#if isProduce??> v-if="alreadyLoad"</#if>>
${childrenCode}
<#if customCommentDialog??>    <CustomComment :visible.sync="${rootInstanceKey}CustomCommentVisible" @close="${rootInstanceKey}CloseCustomComment"></CustomComment>
</#if><#if consignorDialog??>    <consignorDialog :visible.sync="${rootInstanceKey}ConsignorDialogVisible" :data="${rootInstanceKey}ConsignorData" :app-id="${rootInstanceKey}ConsignorDialogAppId" @select="row => ${rootInstanceKey}SelectedConsignorBackup = row" @confirm="${rootInstanceKey}ComfirmConsignor" @close="change${rootInstanceKey}ConsignorDialogVisible"></consignorDialog>
</#if><#if participantDialog??>    <participantDialog :visible.sync="${rootInstanceKey}ParticipantDialogVisible" :data="${rootInstanceKey}ParticipantData" @selection-change="rows => ${rootInstanceKey}SelectionBackup = rows" @confirm="${rootInstanceKey}ComfirmParticipant" @close="change${rootInstanceKey}ParticipantDialogVisible"></participantDialog>
</#if><#if assignParticipantDialog??>    <assignParticipantDialog :visible.sync="${rootInstanceKey}AssignParticipantDialogVisible" :data="${rootInstanceKey}AssignParticipantData" @selection-change="rows => ${rootInstanceKey}AssignSelectionBackup = rows" @confirm="${rootInstanceKey}ComfirmAssignParticipant" @close="change${rootInstanceKey}AssignParticipantDialogVisible"></assignParticipantDialog>
</#if><#if showFlowFile??>    <el-dialog :visible.sync="${r}ShowFlowFile" append-to-body><flowfile v-if="${r}ShowFlowFile" :process-key="${r}ShowPicProcessKey"></flowfile></el-dialog>
</#if><#if showFlowFileDialog??>    <el-dialog :visible.sync="${r}ShowFlowFileDialog" append-to-body><flowfile v-if="${r}ShowFlowFileDialog" :process-key="${r}ShowPicProcessKey"></flowfile></el-dialog>
</#if><#if showCheckFlowSheetForm??>    <el-dialog :visible.sync="${r}ShowFlowDialog" append-to-body><showflow v-if="${r}ShowFlowDialog" :process-key="${r}ProcessKey" :process-db-name="${r}ProcessDbName"<#if checkFlowSheetFormAppId??> app-id="${checkFlowSheetFormAppId?html}"</#if>></showflow></el-dialog>
</#if><#list keysOf("showSelectParticipant") as k><@flowDialog (r + k + "SelectParticipantShow") "SelectParticipant" ' :app-id="${r}${k}SelectParticipantAppId" :task-id="${r}${k}TaskId" :process-definition-key="${r}${k}ProcessDefinitionKey" :done-list-identification="${r}${k}DoneListIdentification" @save="value => ${r}${k}FlowFormSubmitSave(value)"'/>
</#list><#list keysOf("showSelectRejectNode") as k><@flowDialog (r + k + "SelectRejectNodeShow") "SelectRejectNode" ' :app-id="${r}${k}SelectRejectNodeAppId" :task-id="${r}${k}TaskId" :done-list-identification="${r}${k}DoneListIdentification" @save="value => ${r}${k}AnyNodeRejectSave(value)"'/>
</#list><#list keysOf("showSelectEntrust") as k><@flowDialog (r + k + "SelectEntrustShow") "SelectEntrust" ' :app-id="${r}${k}SelectEntrustAppId" @save="value => ${r}${k}TaskEntrustSave(value)"'/>
</#list><#list keysOf("showSelectEndorsement") as k><@flowDialog (r + k + "SelectEndorsementShow") "SelectEndorsement" ' :app-id="${r}${k}SelectEndorsementAppId" :checked.sync="${r}${k}SelectEndorsementChecked" @save="value => ${r}${k}TaskEndorsementSave(value)"'/>
</#list><#list keysOf("showSelectCoJudge") as k><@flowDialog (r + k + "SelectCoJudgeShow") "SelectCoJudge" ' @save="value => ${r}${k}CoJudgeSave(value)"'/>
</#list><#list keysOf("showLaunchCirculated") as k><@flowDialog (r + k + "LaunchCirculatedShow") "LaunchCirculated" ' :flow-event-data="${r}${k}FlowEventData" :task-id="${r}${k}LaunchCirculatedTaskId" :execute-function="${r}${k}ShowLaunchCirculatedExecuteFunction"'/>
</#list><#list keysOf("showFreeReject") as k><@flowDialog (r + k + "FreeRejectShow") "FreeReject" ' :flow-event-data="${r}${k}FlowEventData" :app-id="${r}${k}FreeRejectAppId" :task-id="${r}${k}FreeRejectTaskId" :execute-function="${r}${k}FreeRejectExecuteFunction"'/>
</#list><#list keysOf("customFlowNode") as k><@flowDialog (r + k + "CustomFlowNodeVisible") "CustomFlowNode" ' :app-id="${r}${k}AddCustomNodeAppId" :task-id="${r}${k}CustomFlowNodeTaskId" :execute-function="${r}${k}AddCustomNodeExecuteFunction"'/>
</#list><#list keysOf("customFlowNodeSingle") as k><@flowDialog (r + k + "CustomFlowNodeSingleVisible") "CustomFlowNodeSingle" ' :app-id="${r}${k}AddCustomNodeSingleAppId" :task-id="${r}${k}CustomFlowNodeSingleTaskId" :execute-function="${r}${k}AddCustomNodeSignalExecuteFunction"'/>
</#list>  </div>
</template>

<script>
<#list importScripts as importScript><#if !importScript?trim?starts_with("<script")>
${importScript}
</#if></#list>
<#if scriptSrcs?has_content>
for (const src of [<#list scriptSrcs as src>'${src?js_string}'<#sep>, </#list>]) {
  if (!document.querySelector('script[src="' + src + '"]')) {
    const script = document.createElement('script');
    script.type = 'text/javascript';
    script.src = src;
    document.head.appendChild(script);
  }
}
</#if>
// ${directives.definitionsBegin}
// ${directives.definitionsEnd}

export default {
  name: '${(pageName!rootInstanceKey)?js_string}',
  components: {<#list components as component>${component}<#sep>, </#list>},
  props: {<#list props as prop><#assign propType = {"array": "Array", "object": "Object", "number": "Number", "string": "String", "boolean": "Boolean"}[prop.paramDataType!""]!>'${prop.paramName}': {<#if propType?has_content> type: ${propType} </#if>}<#sep>, </#list>},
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
<#list methods as name, method>    <@fn name method keysOf("async")/>,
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
<#if message_twinkle_css??>
.twinkle{animation: twinkle 1s linear infinite;}
@keyframes twinkle{0%, 100%{opacity: 1;} 50%{opacity: 0.2;}}
</#if>
${styles!}
/* ${directives.styleAfterBegin} */
/* ${directives.styleAfterEnd} */
</style>
<#if hasNonScopedStyles>

<style>
${nonScopedStyles}
</style>
</#if>

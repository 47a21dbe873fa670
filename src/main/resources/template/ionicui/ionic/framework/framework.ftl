<#macro key name><#if name?starts_with("'") || name?starts_with('"')>${name}<#else>'${name}'</#if></#macro>
<#macro args method><#local seen = []><#list method.args![] as arg><#if !seen?seq_contains(arg)><#if seen?has_content>, </#if>${arg}<#local seen = seen + [arg]></#if></#list></#macro>
<#macro fn name method><#if (method.async)!false>async </#if>${name}(<@args method/>) {
      let self = this;
      ${method.body!}
    }</#macro>
<template>
  <div class="lcdp_axe ${pageName!} ${className}"${attrsCode}${eventsCode}>
    <ion-content>
${childrenCode}
    </ion-content>
<#if consignorDialog??>    <consignor-dialog :visible.sync="${rootInstanceKey}ConsignorDialogVisible" :data="${rootInstanceKey}ConsignorData" @select="row => ${rootInstanceKey}SelectedConsignorBackup = row" @confirm="${rootInstanceKey}ComfirmConsignor" @close="change${rootInstanceKey}ConsignorDialogVisible"></consignor-dialog>
</#if><#if participantDialog??>    <participant-dialog :visible.sync="${rootInstanceKey}ParticipantDialogVisible" :data="${rootInstanceKey}ParticipantData" @selection-change="rows => ${rootInstanceKey}SelectionBackup = rows" @confirm="${rootInstanceKey}ComfirmParticipant" @close="change${rootInstanceKey}ParticipantDialogVisible"></participant-dialog>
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
  data() {
    let self = this;
    return {
<#list datas as data><#assign entry = data?trim?remove_ending(",")?trim><#if entry?has_content>      ${entry?replace("\n", "\n      ")},
</#if></#list>      // ${directives.dataBegin}
      // ${directives.dataEnd}
    };
  },
  computed: {
<#list computeds as name, method>    <@fn name method/>,
</#list><#list computedWithGetSets as name, method>    ${name}: {
      ${method.body!}
    },
</#list>    // ${directives.computedBegin}
    // ${directives.computedEnd}
  },
  watch: {
<#list watches as name, method>    <@key name/>: function (<@args method/>) {
      let self = this;
      ${method.body!}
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
    // ${directives.mountedAfterBegin}
    // ${directives.mountedAfterEnd}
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

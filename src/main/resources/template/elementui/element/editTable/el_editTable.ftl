<#macro editor col>
<#assign prop = col.prop!"">
<#assign options = instanceKey + prop?cap_first + "Options">
<#switch col.colEditComponent!"">
<#case "select"><el-select v-model="row.${prop}" clearable><el-option v-for="item in ${options}" :key="item.value" :label="item.label" :value="item.value"></el-option></el-select><#break>
<#case "radioGroup"><el-radio-group v-model="row.${prop}"><el-radio v-for="item in ${options}" :key="item.value" :label="item.value">{{ item.label }}</el-radio></el-radio-group><#break>
<#case "checkboxGroup"><el-checkbox-group :value="row.${prop} ? String(row.${prop}).split(',') : []" @input="value => ${instanceKey}CheckboxGroupInput(value, row, '${prop}')"><el-checkbox v-for="item in ${options}" :key="item.value" :label="item.value">{{ item.label }}</el-checkbox></el-checkbox-group><#break>
<#case "number"><el-input-number v-model="row.${prop}"></el-input-number><#break>
<#case "date"><el-date-picker v-model="row.${prop}" type="date" value-format="yyyy-MM-dd"></el-date-picker><#break>
<#case "dialog"><el-input v-model="row.${prop}" readonly @focus="${instanceKey}${prop?cap_first}EditEvent(row)"></el-input><#break>
<#default><el-input v-model="row.${prop}"></el-input>
</#switch>
</#macro>
<#macro column col>
<#if col.isParent && col.children??>
<vxe-colgroup title="${col.label!}"><#list col.children as child><@column child/></#list></vxe-colgroup>
<#elseif (col.colEditComponent!"") == "control">
<vxe-column title="${col.label!}" width="160"><template #default="{ row }"><template v-if="$refs.${instanceKey}TableRef && $refs.${instanceKey}TableRef.isActiveByRow(row)"><el-button type="text" @click="${instanceKey}SaveRowEvent(row)">保存</el-button><el-button type="text" @click="${instanceKey}CancelRowEvent(row)">取消</el-button></template><template v-else><el-button type="text" @click="${instanceKey}EditRowEvent(row)">编辑</el-button><el-button type="text" @click="${instanceKey}RemoveEvent(row)">删除</el-button></template></template></vxe-column>
<#elseif col.rowSummary?? && col.rowSummary?is_boolean && col.rowSummary && (col.rowCalculate.editFormulaReplace)?has_content>
<vxe-column field="${col.prop!}" title="${col.label!}"<#if col.width?has_content> <#if col.isMinWidth?? && col.isMinWidth>min-width<#else>width</#if>="${col.width}"</#if><#if col.align?has_content> align="${col.align}"</#if> :params="{ rowCalculate: true }"><template #default="{ row }">{{ ${col.rowCalculate.editFormulaReplace} }}</template></vxe-column>
<#else>
<vxe-column field="${col.prop!}" title="${col.label!}"<#if col.width?has_content> <#if col.isMinWidth?? && col.isMinWidth>min-width<#else>width</#if>="${col.width}"</#if><#if col.sort> sortable</#if><#if col.align?has_content> align="${col.align}"</#if> :edit-render="{}"><#if col.hyperlinks?? && col.hyperlinks.fileId??><template #default="{ row }"><span class="jxd_hyperlinks_span" @click="${instanceKey}${col.field!col.prop}CLICK(row)">{{ row.${col.prop} }}</span></template></#if><template #edit="{ row }"><@editor col/></template></vxe-column>
</#if>
</#macro>
<#assign isPagination = props.isPagination?? && props.isPagination?is_boolean && props.isPagination>
<div class="${className}">
<vxe-table${attrsCode}${eventsCode} border keep-source show-overflow v-loading="${instanceKey}TableLoading"<#if tableHeight??> height="${tableHeight}"</#if><#if rowId??> :row-config="{ keyField: '${rowId}' }"</#if> :edit-config="{ trigger: 'click', mode: 'row'<#if isDisabled??>, activeMethod: ${instanceKey}ActiveRowMethod</#if> }"<#if editRulesFlag?? && editRulesFlag> :edit-rules="${instanceKey}EditRules"</#if><#if isRadio??> :radio-config="{ trigger: 'row' }" @radio-change="${instanceKey}SelectRow"<#else> :checkbox-config="{ checkMethod: ${instanceKey}Selectable<#if crossPageSelect??>, reserve: true</#if> }" @checkbox-change="${instanceKey}SelectRow" @checkbox-all="${instanceKey}SelectAll"</#if><#if props.columnSummary?? && props.columnSummary?is_boolean && props.columnSummary> show-footer :footer-method="${instanceKey}ColumnSummaryEvent"</#if><#if cellClick??> @cell-click="${instanceKey}CellClickInfo"</#if><#if isSortChange??> :sort-config="{ remote: true }" @sort-change="${instanceKey}SortChange"</#if><#if isRowSpan??> :span-method="${instanceKey}RowSpan"</#if><#if columnStyle??> :cell-style="${instanceKey}CellStyle"</#if>>
<#if isRadio??><vxe-column type="radio" width="40"></vxe-column><#else><vxe-column type="checkbox" width="40"></vxe-column></#if>
<#if props.showIndex?? && props.showIndex?is_boolean && props.showIndex><vxe-column type="seq" width="50"<#if isPagination> :seq-method="${instanceKey}indexAdd"</#if>></vxe-column></#if>
<#if tableShowFields??><#list tableShowFields as col><@column col/></#list></#if>
<#if props.rowSummary?? && props.rowSummary?is_boolean && props.rowSummary>
<vxe-column title="合计" :params="{ rowCalculate: true }"><template #default="{ row }">{{ ${instanceKey}RowSummaryEvent(row) }}<#if (props.rowCalculate.unit)?? && props.rowCalculate.unit?has_content>${props.rowCalculate.unit}</#if></template></vxe-column>
</#if>
</vxe-table>
<#if isPagination && ListQuery??>
<vxe-pager :current-page="${ListQuery}.current" :page-size="${ListQuery}.size" :total="${TableTotal!"0"}"<#if layoutsString?has_content> :layouts="${layoutsString}"</#if> @page-change="e => e.type === 'size' ? ${instanceKey}HandleSizeChange(e.pageSize) : ${instanceKey}HandleCurrentChange(e.currentPage)"></vxe-pager>
</#if>
<#if hasSortTableOverall??>${hasSortTableOverall}
</#if>
</div>

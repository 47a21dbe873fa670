<#macro col field label><#if (label?is_boolean && label) || (label?is_string && label?has_content)><el-table-column prop="${field}" label="<#if label?is_string>${label}<#else>${field}</#if>"></el-table-column></#if></#macro>
<div class="${className}"${eventsCode}>
<el-table ref="${instanceKey}Ref"${attrsCode} v-loading="${instanceKey}TableLoading" border style="width: 100%" @selection-change="${instanceKey}SelectRow"<#if props.isRadio?? && props.isRadio?is_boolean && props.isRadio> @select="${instanceKey}Select" @select-all="${instanceKey}SelectAll"</#if><#if colClick??> @row-click="${instanceKey}ColClick"</#if><#if dblClick??> @row-dblclick="${instanceKey}DblClick"</#if><#if props.columnSummary?? && props.columnSummary?is_boolean && props.columnSummary> show-summary :summary-method="${instanceKey}ColumnSummaryEvent"</#if>>
<#if colIndex?? && ((colIndex?is_boolean && colIndex) || colIndex?is_string)><el-table-column type="index" label="<#if colIndex?is_string>${colIndex}<#else>序号</#if>" width="50"></el-table-column></#if>
<@col "nodeName" colNodeName!/>
<@col "submitter" colSubmitter!/>
<@col "receiveTime" colReceiveTime!/>
<@col "submitTime" colSubmitTime!/>
<@col "submitWay" colSubmitWay!/>
<@col "opinion" colOpinion!/>
<#if tableShowFields??><#list tableShowFields as item>
<#assign rowCalculate = item.rowSummary?? && item.rowSummary?is_boolean && item.rowSummary && (item.rowCalculate.editFormulaReplace)?? && item.rowCalculate.editFormulaReplace?has_content>
<el-table-column prop="${item.field!}" label="${item.title!}"<#if rowCalculate> column-key="rowCalculate"</#if>><#if item.hyperlinks?? && item.hyperlinks.fileId??><template slot-scope="scope"><span class="jxd_hyperlinks_span" @click="${instanceKey}${item.field}CLICK(scope.row)">{{ scope.row.${item.field} }}</span></template><#elseif rowCalculate><template slot-scope="{ row }">{{ ${item.rowCalculate.editFormulaReplace} }}</template></#if></el-table-column></#list></#if>
</el-table>
<#if props.isPagination?? && props.isPagination?is_boolean && props.isPagination>
<el-pagination :current-page="${instanceKey}ListQuery.current" :page-size="${instanceKey}ListQuery.size" :total="${instanceKey}TableTotal" layout="total, sizes, prev, pager, next, jumper" @size-change="${instanceKey}HandleSizeChange" @current-change="${instanceKey}HandleCurrentChange"></el-pagination>
</#if>
</div>

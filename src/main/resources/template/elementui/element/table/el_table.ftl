<#macro column col>
<#if col.isParent?? && col.isParent?is_boolean && col.isParent && col.children??>
<el-table-column label="${col.title!}"><#list col.children as child><@column child/></#list></el-table-column>
<#else>
<#assign rowCalculate = col.rowSummary?? && col.rowSummary?is_boolean && col.rowSummary && (col.rowCalculate.editFormulaReplace)?? && col.rowCalculate.editFormulaReplace?has_content>
<el-table-column prop="${col.field!}" label="${col.title!}"<#if col.sort?? && col.sort?is_boolean && col.sort> sortable="<#if isSortChange??>custom<#else>true</#if>"</#if><#if col.align?? && col.align?is_string> align="${col.align}"</#if><#if (col.fixed.fixed)?? && col.fixed.fixed?is_boolean && col.fixed.fixed> fixed</#if><#if rowCalculate> column-key="rowCalculate"</#if>><#if col.hyperlinks?? && col.hyperlinks.fileId??><template slot-scope="scope"><span class="jxd_hyperlinks_span" @click="${instanceKey}${col.field}CLICK(scope.row)">{{ scope.row.${col.field} }}</span></template><#elseif rowCalculate><template slot-scope="{ row }">{{ ${col.rowCalculate.editFormulaReplace} }}</template></#if></el-table-column>
</#if>
</#macro>
<#assign isPagination = props.isPagination?? && props.isPagination?is_boolean && props.isPagination>
<#assign fixedColumn = (tableShowFields!)?filter(col -> (col.fixed.fixed)?? && col.fixed.fixed?is_boolean && col.fixed.fixed)?has_content>
<div class="${className}" v-show="!${instanceKey}Hidden">
<el-table ref="${instanceKey}Ref"${attrsCode}${eventsCode} v-loading="${instanceKey}TableLoading" border style="width: 100%"<#if props.crossPageSelect?? && props.crossPageSelect?is_boolean && props.crossPageSelect> @select="${instanceKey}SelectRow" @select-all="${instanceKey}SelectAll"<#else> @selection-change="${instanceKey}SelectRow"<#if props.isRadio?? && props.isRadio?is_boolean && props.isRadio> @select="${instanceKey}Select" @select-all="${instanceKey}SelectAll"<#elseif props.isSingleSelect?? && props.isSingleSelect?is_boolean && props.isSingleSelect> @select="${instanceKey}SingleSelectRow"</#if></#if><#if colClick?? && dblClick??> @row-click="${instanceKey}ColClickFront" @row-dblclick="${instanceKey}DblClickFront"<#elseif colClick??> @row-click="${instanceKey}ColClick"<#elseif dblClick??> @row-dblclick="${instanceKey}DblClick"</#if><#if cellClick??> @cell-click="${instanceKey}CellClickInfo" :cell-class-name="${instanceKey}CellClassNAme"</#if><#if isSortChange??> @sort-change="${instanceKey}SortChange"</#if><#if props.columnSummary?? && props.columnSummary?is_boolean && props.columnSummary> show-summary :summary-method="${instanceKey}ColumnSummaryEvent"</#if><#if isRowSpan??> :span-method="${instanceKey}RowSpan"</#if><#if columnStyle??> :cell-style="${instanceKey}CellStyle"</#if>>
<el-table-column type="selection" width="40"<#if fixedColumn> fixed</#if>></el-table-column>
<#if props.showIndex?? && props.showIndex?is_boolean && props.showIndex>
<el-table-column type="index" width="50"<#if fixedColumn> fixed</#if><#if isPagination> :index="${instanceKey}indexAdd"</#if>></el-table-column>
</#if>
<#if tableShowFields??><#list tableShowFields as col><@column col/></#list></#if>
</el-table>
<#if isPagination>
<el-pagination v-show="!${instanceKey}PageHidden" :current-page="${ListQuery}.current" :page-size="${ListQuery}.size" :total="${TableTotal!"0"}" layout="total, sizes, prev, pager, next, jumper" @size-change="${instanceKey}HandleSizeChange" @current-change="${instanceKey}HandleCurrentChange"></el-pagination>
</#if>
<#if hasSortTableOverall??>${hasSortTableOverall}
</#if>
</div>

<div class="${className}"${attrsCode}${eventsCode}>
<div class="customTableItem" v-for="(${instanceKey}Item, ${instanceKey}Index) in ${valueData}" :key="${instanceKey}Index"<#if rowClick?? && rowDblClick??> @click="${instanceKey}RowClickFront(${instanceKey}Item)" @dblclick="${instanceKey}RowDblClickFront(${instanceKey}Item)"<#elseif rowClick??> @click="${instanceKey}RowClick(${instanceKey}Item)"<#elseif rowDblClick??> @dblclick="${instanceKey}RowDblClick(${instanceKey}Item)"</#if>>${childrenCode}</div>
<#if props.isPagination?? && props.isPagination?is_boolean && props.isPagination>
<el-pagination :current-page="${ListQuery}.current" :page-size="${ListQuery}.size" :total="${TableTotal!"0"}" layout="total, sizes, prev, pager, next, jumper" @size-change="${instanceKey}HandleSizeChange" @current-change="${instanceKey}HandleCurrentChange"></el-pagination>
</#if>
<#if hasSortTableOverall??>${hasSortTableOverall}
</#if>
</div>

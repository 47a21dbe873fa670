if (row.column && row.column.property === '${field!}') {
    return {<#if columnColor?? && columnColor != "null"> color: '${columnColor}',</#if><#if columnBackgroundColor?? && columnBackgroundColor != "null"> backgroundColor: '${columnBackgroundColor}',</#if><#if columnBorderColor?? && columnBorderColor != "null"> borderColor: '${columnBorderColor}',</#if><#if columnFontFamily?? && columnFontFamily != "null"> fontFamily: '${columnFontFamily}'</#if> };
}

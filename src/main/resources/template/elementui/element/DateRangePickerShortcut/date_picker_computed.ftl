<#include "/template/elementui/element/dateRangePicker/date_range_picker_computed.ftl">

<#include "ExportQueryExcelData.ftl">

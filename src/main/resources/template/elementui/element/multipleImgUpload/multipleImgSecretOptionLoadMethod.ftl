<#include "/template/elementui/element/FileUpload/FileSecretOptionLoadMethod.ftl">

return <#if params??><#list params?values as value>${value}<#break></#list><#else>''</#if>;

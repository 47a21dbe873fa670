return <#if componentValue?has_content>${componentValue}<#else>''</#if>;

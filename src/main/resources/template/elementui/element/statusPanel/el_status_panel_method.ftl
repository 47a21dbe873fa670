return <#if conditionArg?has_content>${conditionArg}<#else>true</#if>;

package ${table.packageInfo.aspect};

<#list aspect.imports![] as imp>
import ${imp};
</#list>
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * ${annotationName} 注解的切面
 */
@Aspect
@Component
public class ${aspectName} {
<#list aspect.inversions![] as inversion>

    @Autowired
    private ${inversion} ${inversion?uncap_first};
</#list>
<#list (aspect.inversionsWithName!{})?keys as inversion>

    @Autowired
    private ${inversion} ${aspect.inversionsWithName[inversion]};
</#list>

    @Before("@annotation(${table.packageInfo.annotation}.${annotationName})")
    public void before(JoinPoint joinPoint) {
${aspect.beforeCode!}
    }

    @After("@annotation(${table.packageInfo.annotation}.${annotationName})")
    public void after(JoinPoint joinPoint) {
${aspect.afterCode!}
    }
}

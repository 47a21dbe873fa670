/*
 * Checks the template rendering helper against classpath templates: a program template, a test
 * template fed a name and a list, and two failure cases. A path with or without a leading slash
 * reaches the same template, and an empty list takes the template's none branch. A template error
 * surfaces as LcdpException naming the undefined variable, while a missing file surfaces as a
 * RuntimeException naming the file.
 */
package com.garnedor.speedcode.common.util;

import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class RenderUtilTest {

    @Test
    void rendersTheProgramsTemplateFromTheClasspath() throws LcdpException {
        // An empty parameter map is enough here, since the assertions only check fixed text of the
        // template.
        String code = RenderUtil.renderTemplate("/template/common/event/initDate.ftl", new HashMap<>());

        assertThat(code).startsWith("let date = data instanceof Date").contains("case 'month':");
    }

    @Test
    void rendersParamsAndTheEmptyFunctionWithOrWithoutLeadingSlash() throws LcdpException {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "ids");
        params.put("items", Arrays.asList("a", "b"));
        // With name ids and items a and b, the output is ids:a,b followed by a trailing newline.
        assertThat(RenderUtil.renderTemplate("/template/test/render_util.ftl", params)).isEqualTo("ids:a,b\n");

        params.put("items", Collections.emptyList());
        // The same name with an empty list, reached by the path without its leading slash, renders
        // ids:none.
        assertThat(RenderUtil.renderTemplate("template/test/render_util.ftl", params)).isEqualTo("ids:none\n");
    }

    @Test
    void templateErrorsBecomeLcdpExceptionAndMissingTemplatesRuntimeException() {
        // The error template refers to notGiven, which the empty map does not supply.
        assertThatThrownBy(() -> RenderUtil.renderTemplate("/template/test/render_util_error.ftl", new HashMap<>()))
                .isInstanceOf(LcdpException.class).hasMessageContaining("notGiven");
        assertThatThrownBy(() -> RenderUtil.renderTemplate("/template/test/no_such.ftl", new HashMap<>()))
                .isInstanceOf(RuntimeException.class).hasMessageContaining("no_such.ftl");
    }
}

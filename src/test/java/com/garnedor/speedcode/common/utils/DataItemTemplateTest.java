/*
 * Renders the data item conversion template once with a complex mapping and once with a simple
 * mapping, and checks the exact JavaScript line each produces.
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The data item conversion that ComponentDataUtil and the assignment action render.
 */
class DataItemTemplateTest {

    /**
     * Classpath location of the conversion template under test.
     */
    private static final String CONVERT = "/template/common/dataitem/data_convert_mapping.ftl";

    @Test
    void complexMappingCopiesTheMappedFieldsAndSimpleMappingTheValue() throws LcdpException {
        Map<String, Object> params = new HashMap<>();
        params.put("fromDataItem", "self.table1Data");
        params.put("fromDataType", "array");
        params.put("toDataItem", "computedRes");
        params.put("toDataType", "array");
        params.put("type", "complex");
        Map<String, String> mapping = new HashMap<>();
        mapping.put("fromDataItem", "userName");
        mapping.put("toDataItem", "label");
        // A single mapping entry: the source field userName becomes the target key label.
        params.put("mapping", Collections.singletonList(mapping));
        // A complex array mapping maps each item of the source, using an empty array when the
        // source is falsy, into an object built from the mapped keys.
        assertThat(RenderUtil.renderTemplate(CONVERT, params).trim())
                .isEqualTo("computedRes = (self.table1Data || []).map((item) => ({ label: item.userName }));");

        // Changing only the type to simple ignores the mapping and assigns the source directly;
        // trim removes whitespace the template adds around the line.
        params.put("type", "simple");
        assertThat(RenderUtil.renderTemplate(CONVERT, params).trim()).isEqualTo("computedRes = self.table1Data;");
    }
}

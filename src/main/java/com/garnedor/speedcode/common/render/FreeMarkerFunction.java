/*
 * Holder for FreeMarker method models that are registered into templates; it cannot be
 * instantiated and only groups nested classes.
 */
package com.garnedor.speedcode.common.render;

import com.garnedor.speedcode.common.util.ToolUtil;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

/**
 * 注入模板的自定义函数
 *
 */
public class FreeMarkerFunction {

    private FreeMarkerFunction() {
    }

    /**
     * 空判断函数，模板中写作 empty(x)：x 缺失、为 null、空字符串、空集合、空 Map 或空数组时为 true
     */
    public static class EmptyFunction implements TemplateMethodModelEx {
        @Override
        public Object exec(List arguments) throws TemplateModelException {
            // No argument, or a Java null argument, counts as empty without unwrapping; only the
            // first argument is ever looked at.
            if (arguments.isEmpty() || arguments.get(0) == null) {
                return true;
            }
            // DeepUnwrap turns the template model back into plain Java values, so ToolUtil.isEmpty
            // can inspect the real string, collection, map or array.
            return ToolUtil.isEmpty(DeepUnwrap.unwrap((freemarker.template.TemplateModel) arguments.get(0)));
        }
    }
}

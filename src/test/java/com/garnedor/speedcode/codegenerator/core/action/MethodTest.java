/*
 * Checks how Method builds a method body from blocks. Code added with a null condition stands at
 * the top level. Condition frames built by ConditionUtil from JSON are chained as if / else if /
 * else in the order they are added. Code added under a condition id goes inside that block,
 * including a condition nested in another. A second Method shows that code for a condition it
 * never received is emitted at the top level.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 方法体：动作代码放入其所在条件块，条件块按 if / else if / else 依次相连并可嵌套；动作的辅助方法不在条件内
 */
class MethodTest {

    private static String frame(String condition) throws Exception {
        // Parses the JSON into a Condition and renders its frame with a fresh Ctx.
        return ConditionUtil.getConditionFrameCode(new Ctx(), JSON.parseObject(condition, Condition.class));
    }

    @Test
    void actionsGoIntoTheirConditionBlocks() throws Exception {
        // Compares param p1, a variable, with p2, the number 1, using ===, and adds the plain item
        // self.ok. The expected body shows each part in parentheses joined by &&: ((self.n === 1)
        // && (self.ok)).
        String equal = "\"content\":{\"params\":[{\"id\":\"p1\",\"paramData\":{\"type\":\"variable\",\"configData\":\"self.n\"}},"
                + "{\"id\":\"p2\",\"paramData\":{\"type\":\"input\",\"configData\":\"1\",\"configDataType\":\"num\"}}],"
                + "\"conditions\":[{\"leftParam\":\"p1\",\"connect\":\"===\",\"rightParam\":\"p2\"},{\"itemCode\":\"self.ok\"}]}";
        Method method = new Method();
        method.addMethodBlock(null, "start();");
        method.addConditionBlock("c1", frame("{\"conditionType\":\"IF\"," + equal + "}"), null);
        method.addConditionBlock("c2", frame("{\"conditionType\":\"ELSE_IF\",\"content\":{\"conditions\":[{\"itemCode\":\"self.b\"}]}}"), null);
        method.addConditionBlock("c3", frame("{\"conditionType\":\"ELSE\"}"), null);
        method.addMethodBlock("c1", "a();");
        // The last argument c1 nests c4 in c1, so its if block appears inside c1's braces after
        // a();.
        method.addConditionBlock("c4", frame("{\"conditionType\":\"IF\",\"content\":{\"conditions\":[{\"itemCode\":\"self.c\"}]}}"), "c1");
        method.addMethodBlock("c4", "c();");
        method.addMethodBlock("c3", "other();");
        method.addMethodBlock(null, "");

        // c2 got no code and renders as an empty line between its braces. The string ends at the
        // else block's brace, so the final empty top-level block adds no text.
        assertEquals("start();\nif ((self.n === 1) && (self.ok)) {\na();\nif ((self.c)) {\nc();\n}\n}\n"
                + "else if ((self.b)) {\n\n}\nelse {\nother();\n}", method.getBody());
        // a helper method of an action in c3 has no condition c3: its code stands at its top level
        Method helper = new Method();
        helper.addMethodBlock("c3", "submit();");
        assertEquals("submit();", helper.getBody());
    }
}

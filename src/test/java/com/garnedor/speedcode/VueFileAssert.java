/*
 * Test helper that cuts a generated Vue single-file component into its template, script and style
 * text and asserts that the parts parse. assertParses wraps the template in a minimal HTML
 * document for jsoup with error tracking. It then parses the script with the Closure compiler at
 * the newest language level and also requires an export default.
 */
package com.garnedor.speedcode;

import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.JSError;
import com.google.javascript.jscomp.SourceFile;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.parser.ParseError;
import org.jsoup.parser.Parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 测试辅助：检查生成的 Vue 单文件组件可被解析（模板按 HTML、脚本按 ES 模块）
 */
public final class VueFileAssert {

    /**
     * DOTALL lets a block span lines, and the lazy group stops at the first closing tag. Only the
     * first match is used.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);

    private static final Pattern STYLE = Pattern.compile("<style[^>]*>(.*?)</style>", Pattern.DOTALL);

    private VueFileAssert() {
    }

    /**
     * 模板部分：第一个 &lt;template&gt; 与 &lt;script 之前最后一个 &lt;/template&gt; 之间
     */
    public static String template(String vueCode) {
        int script = vueCode.indexOf("<script");
        // Cutting at the first "<script" keeps a "</template>" inside the script from being taken
        // as the end of the template. Without a script, the whole text is searched.
        String head = script < 0 ? vueCode : vueCode.substring(0, script);
        int start = head.indexOf("<template>");
        // lastIndexOf keeps nested template tags inside the result. In
        // "<template><div><template>x</template></div></template>" the outer closing tag is the
        // one chosen.
        int end = head.lastIndexOf("</template>");
        assertTrue(start >= 0 && end > start, "no <template> block in:\n" + vueCode);
        return head.substring(start + "<template>".length(), end);
    }

    public static String script(String vueCode) {
        Matcher matcher = SCRIPT.matcher(vueCode);
        assertTrue(matcher.find(), "no <script> block in:\n" + vueCode);
        return matcher.group(1);
    }

    public static String style(String vueCode) {
        Matcher matcher = STYLE.matcher(vueCode);
        // A component without a style block gives an empty string instead of failing.
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * 模板可按 HTML 无错解析，脚本可按 ES 模块无错解析
     */
    public static void assertParses(String vueCode) {
        // At most 20 errors are recorded. Zero are allowed, so the limit only bounds the failure
        // message.
        Parser parser = Parser.htmlParser().setTrackErrors(20);
        parser.parseInput("<!DOCTYPE html><html><head></head><body>" + template(vueCode) + "</body></html>", "");
        List<ParseError> htmlErrors = parser.getErrors();
        assertEquals(0, htmlErrors.size(), "template errors " + htmlErrors + " in:\n" + vueCode);

        // Compiler messages go to a stream that discards them, and only the collected errors are
        // checked.
        com.google.javascript.jscomp.Compiler compiler = new com.google.javascript.jscomp.Compiler(new PrintStream(OutputStream.nullOutputStream()));
        CompilerOptions options = new CompilerOptions();
        options.setLanguageIn(CompilerOptions.LanguageMode.ECMASCRIPT_NEXT);
        compiler.initOptions(options);
        String script = script(vueCode);
        // Only parsing runs, so syntax errors fail the test while semantic problems such as
        // unknown names do not.
        compiler.parse(SourceFile.fromCode("page.js", script));
        List<JSError> jsErrors = compiler.getErrors();
        assertEquals(0, jsErrors.size(), "script errors " + jsErrors + " in:\n" + script);
        assertTrue(script.contains("export default"), "script is no ES module:\n" + script);
    }
}

/*
 * Tests a three-way merge of the last published file, the user's current file and the newly
 * generated file, on Vue pages built by page(). The cases cover a clean merge of edits on
 * different lines, a conflict when both sides change the same line, and a strict merge that throws
 * on an unclosed region marker next to hybridMerge, which still returns a result for the same
 * input.
 */
package com.garnedor.speedcode.structural.merge.util;

import com.garnedor.speedcode.structural.section.util.ExtractFileType;
import com.garnedor.speedcode.structural.section.util.SectionConstants;
import com.garnedor.speedcode.structural.section.util.SectionGenerateUtil;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StructuralMergerTest {

    /**
     * Pages are built with the platform separator, so inputs and expected outputs agree on line
     * endings on every platform.
     */
    private static final String NL = System.lineSeparator();

    /**
     * 上次发布的页面：一个可合并的组件区域，一个不合并的 data 区域
     */
    private static String page(String label, String data, String extra) {
        // The component region k1 holds a span with the label followed by the extra lines. The
        // data region sits between the dataBegin and dataEnd directive comment lines. Tests vary
        // only label, data and extra.
        return "<template>" + NL
                + SectionGenerateUtil.wrapVueComponent("k1", "  <span>" + label + "</span>" + NL + extra, "k1", "标签")
                + "</template>" + NL
                + "<script>" + NL
                + "// " + SectionConstants.VUE_DEFAULT_DIRECTIVES.get("dataBegin") + NL
                + data
                + "// " + SectionConstants.VUE_DEFAULT_DIRECTIVES.get("dataEnd") + NL
                + "</script>" + NL;
    }

    @Test
    void mergesUserEditsIntoTheNewlyGeneratedFile() throws Exception {
        // Worked case: the generator changes only the label a→A, while the user adds a <b> line
        // after the icon and changes the data line. The expected merge has A, the user's data line
        // and the <b> line.
        String lastPublish = page("a", "x: 1," + NL, "  <i>icon</i>" + NL);
        // 用户在可合并区域末尾加了一行，并改了不合并的 data 区域
        String currentFile = page("a", "x: 1, y: 2," + NL, "  <i>icon</i>" + NL + "  <b>mine</b>" + NL);
        // 本次生成改了区域的第一行，data 区域原样
        String currentPublish = page("A", "x: 1," + NL, "  <i>icon</i>" + NL);

        StructuralMerger.Result result = StructuralMerger.merge("page.vue", ExtractFileType.VUE,
                lastPublish, currentFile, currentPublish);

        assertFalse(result.isConflicted());
        // The data region comes from the user's file even though it is not merged, and the
        // region's new first line comes from the generated file.
        assertEquals(page("A", "x: 1, y: 2," + NL, "  <i>icon</i>" + NL + "  <b>mine</b>" + NL), result.getMerged());
    }

    @Test
    void sameLineChangedOnBothSidesIsAConflict() throws Exception {
        // Empty data and extra leave the span line as the only difference: the user writes mine,
        // the generator writes new.
        String lastPublish = page("a", "", "");
        StructuralMerger.Result result = StructuralMerger.merge("page.vue", ExtractFileType.VUE,
                lastPublish, page("mine", "", ""), page("new", "", ""));

        assertTrue(result.isConflicted());
        // On conflict, the merged text is the user's file unchanged.
        assertEquals(page("mine", "", ""), result.getMerged());
        // The conflict text lists the user's line, then "=======", then the generated line with
        // its indentation.
        assertTrue(result.getConflicts().contains("<span>mine</span>" + NL + "=======" + NL + "  <span>new</span>"));
    }

    @Test
    void brokenDelimitersFailTheStructuralMergeAndFallBackToAPlainOne() {
        // A begin marker with no matching end marker.
        String unclosed = "<!-- @begin custom:x -->" + NL + "a" + NL;
        assertThrows(StructuralMergeException.class,
                () -> StructuralMerger.merge("p.vue", ExtractFileType.VUE, unclosed, unclosed, unclosed + "b" + NL));

        // Same input as above: hybridMerge does not throw. It marks the result conflicted,
        // although last publish and current file are identical, returns the generated text, and
        // starts the conflict text with the marker comment.
        StructuralMerger.Result result = StructuralMerger.hybridMerge("p.vue", ExtractFileType.VUE, unclosed, unclosed, unclosed + "b" + NL);
        assertTrue(result.isConflicted());
        assertEquals(unclosed + "b" + NL, result.getMerged());
        assertTrue(result.getConflicts().startsWith("<!--"));
    }
}

package com.garnedor.speedcode.structural.section.util;

import com.garnedor.speedcode.structural.section.model.directive.CommentDirective;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

/**
 * 段落生成处理.
 */
public class SectionGenerateUtil {
    private static final char[] ID_FORBIDDEN_CHARACTERS = { ' ', '#', '\t', '\f', '\r', '\n', '\u000B' };
    private static final char[] NEWLINE_CHARACTERS = { '\r', '\n' };
    private static final String VUE_COMPONENT_COMMENT_OPEN = "<!-- ";
    private static final String VUE_COMPONENT_COMMENT_CLOSE = " -->";

    public static String wrapVueComponent(String id, String renderCode,
                                          String instanceKey, String description) {
        StringBuilder builder = new StringBuilder();
        String indent = CodeSplitUtil.indentOf(renderCode);

        String commentInstanceKey = instanceKey != null ? "[" + instanceKey + "]" : "";
        String commentBegin = Stream.of(commentInstanceKey, StringUtils.defaultString(description))
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.joining(" "));
        DirectivePair directives = makeDirectivePair("custom:", id, true, commentBegin, commentInstanceKey);

        builder.append(indent);
        builder.append(VUE_COMPONENT_COMMENT_OPEN);
        builder.append(directives.getBegin());
        builder.append(VUE_COMPONENT_COMMENT_CLOSE);
        builder.append(System.lineSeparator());

        builder.append(StringUtils.defaultString(renderCode));

        if (StringUtils.isNotEmpty(renderCode) && !renderCode.endsWith("\n") && !renderCode.endsWith("\r")) {
            builder.append(System.lineSeparator());
        }
        builder.append(indent);
        builder.append(VUE_COMPONENT_COMMENT_OPEN);
        builder.append(directives.getEnd());
        builder.append(VUE_COMPONENT_COMMENT_CLOSE);
        builder.append(System.lineSeparator());

        return builder.toString();
    }

    public static DirectivePair customSlotDirectivePair(String id, boolean merge, String description) {
        return makeDirectivePair("custom:slot:", id, merge, description, null);
    }

    public static DirectivePair customBlockDirectivePair(String id, boolean merge, String description) {
        return makeDirectivePair("custom:block:", id, merge, description, null);
    }

    private static DirectivePair makeDirectivePair(String prefix, String id, boolean merge,
                                                   String beginComment, String endComment) {
        if (StringUtils.isEmpty(id) || StringUtils.containsAny(id, ID_FORBIDDEN_CHARACTERS)) {
            throw new IllegalArgumentException("预留区域标识符非法: " + id);
        }
        if (StringUtils.containsAny(beginComment, NEWLINE_CHARACTERS)) {
            throw new IllegalArgumentException("预留区域说明非法: " + beginComment);
        }
        if (StringUtils.containsAny(endComment, NEWLINE_CHARACTERS)) {
            throw new IllegalArgumentException("预留区域说明非法: " + endComment);
        }

        CommentDirective begin = new CommentDirective("begin");
        if (merge) {
            begin.putFlag("merge", "");
        }
        begin.putArgument(prefix + id);
        begin.setComment(beginComment);
        CommentDirective end = new CommentDirective("end");
        end.putArgument(prefix + id);
        end.setComment(endComment);

        return new DirectivePair(begin.represent(), end.represent());
    }

    public static class DirectivePair {
        private String begin;
        private String end;

        public DirectivePair() {
        }

        public DirectivePair(String begin, String end) {
            this.begin = begin;
            this.end = end;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}

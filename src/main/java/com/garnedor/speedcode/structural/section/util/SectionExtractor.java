/*
 * Splits source text into a tree of sections by finding one-line comment directives (@begin, @end,
 * @placeholder) wrapped in the configured comment delimiters. The static extract call builds a
 * fresh instance, which first collects the directives with their 1-based line numbers and then
 * walks them in order. Lines between directives become text sections, each begin/end pair becomes
 * a user section holding whatever sections lay between them, and each placeholder line becomes a
 * one-line placeholder section. An inner stack of open begins and pending sections builds the
 * nesting. Problems are added to the result as fatal or warning failures rather than thrown, and
 * begins still open at the end of input are closed at the last line.
 */
package com.garnedor.speedcode.structural.section.util;

import com.garnedor.speedcode.structural.section.container.ArrayStack;
import com.garnedor.speedcode.structural.section.container.Pair;
import com.garnedor.speedcode.structural.section.model.directive.CommentDirective;
import com.garnedor.speedcode.structural.section.model.result.ExtractFailure;
import com.garnedor.speedcode.structural.section.model.result.ExtractResult;
import com.garnedor.speedcode.structural.section.model.section.CodeSection;
import com.garnedor.speedcode.structural.section.model.section.Placeholder;
import com.garnedor.speedcode.structural.section.model.section.RootSection;
import com.garnedor.speedcode.structural.section.model.section.TextSection;
import com.garnedor.speedcode.structural.section.model.section.UserSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang.StringUtils;

/**
 * 源代码分段提取器.
 * <p>使用提取所有源文件中包含的自定义区域，和预留区域等
 */
public class SectionExtractor {

    /**
     * Only a comment whose first word after "@" is in this list is kept as a directive; other "@"
     * comments stay part of the surrounding text.
     */
    private static final List<String> SUPPORTED_VERBS = Arrays.asList("begin", "end", "placeholder");
    /**
     * Flags accepted on a begin directive; in checkDirectives only the first unknown flag name is
     * warned about.
     */
    private static final Set<String> SUPPORTED_BEGIN_FLAGS = new HashSet<>(Arrays.asList("merge", "m"));
    private String path;
    private final List<Pair<String>> commentDelimiters;
    /**
     * Index i holds line i + 1, so every 1-based line number is shifted by one when read from
     * here.
     */
    private List<String> lines;
    private List<CommentDirective> directives;

    private ExtractResult result;
    private ExtractorStack stack;
    /**
     * 1-based first line not yet placed in any section; each directive moves it to the line after
     * itself.
     */
    private int textStart;
    /**
     * The first begin or end and the first placeholder seen; whichever comes first fixes the
     * style, and every later directive of the other kind is reported by checkDirectiveConflict.
     */
    private CommentDirective firstDelimiter;
    private CommentDirective firstPlaceholder;

    private SectionExtractor(List<Pair<String>> commentDelimiters) {
        // A null delimiter list falls back to the default file type's delimiters.
        this.commentDelimiters = commentDelimiters != null ? commentDelimiters : ExtractFileType.DEFAULT.getCommentDelimiters();
    }

    /**
     * All parse state lives in instance fields, so each call gets its own extractor.
     */
    public static ExtractResult extract(String path, String content, List<Pair<String>> commentDelimiters) {
        SectionExtractor extractor = new SectionExtractor(commentDelimiters);
        return extractor.performExtraction(path, content);
    }

    private ExtractResult performExtraction(String path, String content) {
        this.path = path;
        this.lines = CodeSplitUtil.linesOf(content);
        this.result = new ExtractResult();
        this.result.setPath(path);

        searchDirectives();

        // 第1行的下标是1
        textStart = 1;
        stack = new ExtractorStack();
        firstDelimiter = null;
        firstPlaceholder = null;

        // Trace: lines "a", "// @begin x", "b", "// @end x", "c" give text 1-1, then the begin
        // opens a frame, text 3-3 is pushed inside it, the end closes it as a user section 2-4
        // with that child, and text 5-5 is added after the loop.
        for (CommentDirective directive : directives) {
            if ("begin".equals(directive.getVerb())) {
                checkDirectiveConflict(directive);
                // 提取之前的文本段
                extractTextSectionBeforeDirective(directive);
                stack.enter(directive);
            } else if ("end".equals(directive.getVerb())) {
                checkDirectiveConflict(directive);
                // A stray end is skipped before textStart moves, so its own line ends up inside
                // the next text section.
                if (stack.level() <= 0) {
                    reportFatal("预期外的结束定界符将被忽略", directive.getVerb(), directive);
                    continue;
                }
                // Text before the end must be pushed before leave so it is counted among the
                // closing frame's children.
                extractTextSectionBeforeDirective(directive);
                ExtractorStack.Frame frame = stack.leave();
                CommentDirective begin = frame.getDirective();

                checkDirectives(begin, directive);
                // 指令段落结束
                extractUserSection(begin, directive.getLine(), false, frame.getChildren());
            } else if ("placeholder".equals(directive.getVerb())) {
                checkDirectiveConflict(directive);
                extractTextSectionBeforeDirective(directive);
                checkPlaceholder(directive);
                extractPlaceholder(directive);
            } else {
                reportWarning("不支持的定界符将被忽略", directive.getVerb(), directive);
            }
        }

        // 剩余多余文本
        if (lines.size() >= textStart) {
            extractTextSection(textStart, lines.size());
        }

        if (stack.level() > 0) {
            reportFatal("缺少结束定界符", "开始定界符缺少结束 " + stack.inspectDirectiveStack(), stack.peekDirective());
            // Unclosed begins are closed innermost first, each ending at the last line with no
            // end-line text; each finished section is pushed into its parent's frame, and the
            // trailing text already pushed lands in the innermost one.
            while (stack.level() > 0) {
                ExtractorStack.Frame frame = stack.leave();
                CommentDirective begin = frame.getDirective();
                checkDirectives(begin, null);
                extractUserSection(begin, lines.size(), true, frame.getChildren());
            }
        }

        List<CodeSection> children = stack.finish();
        result.setRoot(new RootSection(lines.size() > 0 ? 1 : 0, lines.size(), children));

        return result;
    }

    private void searchDirectives() {
        List<CommentDirective> directives = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            // Delimiters are matched on the trimmed line, and the first pair that fits both ends
            // wins.
            String line = lines.get(i).trim();
            boolean isComment = false;

            for (Pair<String> pair : commentDelimiters) {
                if (line.startsWith(pair.getLeft()) && line.endsWith(pair.getRight())) {
                    isComment = true;
                    line = line.substring(pair.getLeft().length(), line.length() - pair.getRight().length()).trim();
                    break;
                }
            }

            if (isComment && line.startsWith("@")) {
                // Only the first field after "@" decides the verb; the whole line, "@" included,
                // is then handed to CommentDirective.parse.
                String verb = CodeSplitUtil.fieldsDestruct(line.substring("@".length())).getLeft();
                if (SUPPORTED_VERBS.stream().anyMatch(supported -> supported.equals(verb))) {
                    CommentDirective directive = CommentDirective.parse(line);
                    directive.setLine(i + 1);
                    directives.add(directive);
                }
            }
        }
        this.directives = directives;
    }

    /**
     * Conflicts are reported but the directive is still processed as usual by the caller.
     */
    private void checkDirectiveConflict(CommentDirective directive) {
        if ("placeholder".equals(directive.getVerb())) {
            if (firstDelimiter != null) {
                reportFatal("占位符和预留区域不能混用", firstDelimiter.getVerb() + "@" + firstDelimiter.getLine(), directive);
            }
            if (firstPlaceholder == null) {
                firstPlaceholder = directive;
            }
        } else {
            if (firstPlaceholder != null) {
                reportFatal("占位符和预留区域不能混用", firstPlaceholder.getVerb() + "@" + firstPlaceholder.getLine(), directive);
            }
            if (firstDelimiter == null) {
                firstDelimiter = directive;
            }
        }
    }

    private boolean shouldMerge(CommentDirective begin) {
        // Only the presence of either flag counts, not its value.
        return begin.getFlag("merge") != null
                || begin.getFlag("m") != null;
    }

    /**
     * Begin checks always run; end checks are skipped when end is null, which happens for begins
     * closed at end of input.
     */
    private void checkDirectives(CommentDirective begin, CommentDirective end) {
        // 规范，警告
        if (!"begin".equals(begin.getVerb())) {
            reportWarning("开始定界符指令名不规范", begin.getVerb() + " != " + "begin", begin);
        }
        if (begin.getArgumentCount() == 0) {
            reportFatal("未指定标识符", "begin", begin);
        } else if (begin.getArgumentCount() > 1) {
            String arguments = IntStream.range(0, begin.getArgumentCount())
                    .mapToObj(begin::getArgument).collect(Collectors.joining(" "));
            reportWarning("开始定界符参数过多", arguments, begin);
        }

        for (String flag : begin.getFlagNames()) {
            if (!SUPPORTED_BEGIN_FLAGS.contains(flag)) {
                reportWarning("不支持的开始定界符参数", flag, begin);
                break;
            }
        }

        if (end == null) {
            return;
        }

        if (!"end".equals(end.getVerb())) {
            reportWarning("结束定界符指令名不规范", end.getVerb() + " != " + "end", end);
        }
        // Identifiers are compared only when both sides have exactly one argument, so missing or
        // extra arguments are never reported as mismatches.
        if (begin.getArgumentCount() == 1 && end.getArgumentCount() == 1
                && !Objects.equals(end.getArgument(0), begin.getArgument(0))) {
            reportWarning("结束定界符的标识符与开始定界符不匹配", end.getArgument(0) + " != " + begin.getArgument(0), end);
        }
        if (end.getArgumentCount() > 1) {
            String arguments = IntStream.range(0, end.getArgumentCount())
                    .mapToObj(end::getArgument).collect(Collectors.joining(" "));
            reportWarning("结束定界符参数过多", arguments, end);
        }
        if (end.getFlagCount() > 0) {
            String flags = String.join(", ", end.getFlagNames());
            reportWarning("结束定界符不支持传递参数", flags, end);
        }
    }

    private void checkPlaceholder(CommentDirective placeholder) {
        if (!"placeholder".equals(placeholder.getVerb())) {
            reportWarning("开始定界符指令名不规范", placeholder.getVerb() + " != " + "placeholder", placeholder);
        }
        if (placeholder.getArgumentCount() == 0) {
            reportFatal("未指定标识符", "placeholder", placeholder);
        } else if (placeholder.getArgumentCount() > 1) {
            String arguments = IntStream.range(0, placeholder.getArgumentCount())
                    .mapToObj(placeholder::getArgument).collect(Collectors.joining(" "));
            reportWarning("占位符参数过多", arguments, placeholder);
        }
        if (placeholder.getFlagCount() > 0) {
            String flags = String.join(", ", placeholder.getFlagNames());
            reportWarning("占位符不支持传递参数", flags, placeholder);
        }
    }

    private void extractTextSectionBeforeDirective(CommentDirective directive) {
        // 行号从1开始，文本段截止到指令的前一行
        if (directive.getLine() - 1 >= textStart) {
            extractTextSection(textStart, directive.getLine() - 1);
        }
        textStart = directive.getLine() + 1;
    }

    private void extractTextSection(int start, int end) {
        // 提取文本内容并转换为字符串
        String content = String.join("", lines.subList(start - 1, end));
        // 创建TextSection对象
        TextSection section = new TextSection(start, end, content);
        stack.push(section);
    }

    private void extractUserSection(CommentDirective begin,
                                    int end, boolean missEndLine,
                                    List<CodeSection> children) {
        boolean merge = shouldMerge(begin);
        // defaultString turns a null first argument into an empty id; the missing identifier is
        // already reported by checkDirectives.
        String id = StringUtils.defaultString(begin.getArgument(0));
        String beginLine = lines.get(begin.getLine() - 1);
        // With no end directive there is no end line to keep, and end is the last line of the
        // file.
        String endLine = missEndLine ? null : lines.get(end - 1);
        UserSection section = new UserSection(begin.getLine(), end, id,
                merge, beginLine, endLine, children);

        stack.push(section);
    }

    private void extractPlaceholder(CommentDirective placeholder) {
        int line = placeholder.getLine();
        String reference = StringUtils.defaultString(placeholder.getArgument(0));
        String placeholderLine = lines.get(line - 1);
        // A placeholder starts and ends on its own directive line.
        Placeholder section = new Placeholder(line, line, reference, placeholderLine);
        stack.push(section);
    }

    private void reportFatal(String type, String detail, CommentDirective directive) {
        // Message layout is "type: detail (verb@path:line)", locating the directive in the file.
        result.addFailure(ExtractFailure.fatal(type + ": " + detail + " (" + directive.getVerb() + "@" + path + ":" + directive.getLine() + ")"));
    }

    private void reportWarning(String type, String detail, CommentDirective directive) {
        result.addFailure(ExtractFailure.warning(type + ": " + detail + " (" + directive.getVerb() + "@" + path + ":" + directive.getLine() + ")"));
    }

    /**
     * Keeps open begin directives on one stack and finished sections on another; a null pushed on
     * entering a frame separates that frame's children from the sections of its parent.
     */
    private static class ExtractorStack {
        private final ArrayStack<CommentDirective> directives = new ArrayStack<>();
        private final ArrayStack<CodeSection> operands = new ArrayStack<>();

        public int level() {
            return directives.size();
        }

        public void enter(CommentDirective directive) {
            directives.push(directive);
            // The null marker records where this frame's children begin.
            operands.push(null);
        }

        public Frame leave() {
            CommentDirective directive = directives.pop();
            // Pops the sections above the nearest null marker as the frame's children, then the
            // next pop drops the marker itself.
            List<CodeSection> children = operands.pop(operands.search(null));
            operands.pop();
            return new Frame(directive, children);
        }

        public void push(CodeSection child) {
            operands.push(child);
        }

        /**
         * Valid only at root level, where the operands left are the root's children;
         * performExtraction closes all open frames first.
         */
        public List<CodeSection> finish() {
            if (directives.size() > 0) {
                throw new IllegalStateException("finish not in root level");
            }
            return operands.pop(operands.size());
        }

        /**
         * Lists open begins as "verb@line" joined by commas, for the missing-end message.
         */
        public String inspectDirectiveStack() {
            return directives.stream()
                    .map(cmd -> cmd.getVerb() + "@" + cmd.getLine())
                    .collect(Collectors.joining(", "));
        }

        public CommentDirective peekDirective() {
            return directives.peek();
        }

        /**
         * Pairs a closed begin directive with the sections found between it and its end.
         */
        public static class Frame {
            private CommentDirective directive;
            private List<CodeSection> children;

            public Frame() {
            }

            public Frame(CommentDirective directive, List<CodeSection> children) {
                this.directive = directive;
                this.children = children;
            }

            public CommentDirective getDirective() {
                return directive;
            }

            public void setDirective(CommentDirective directive) {
                this.directive = directive;
            }

            public List<CodeSection> getChildren() {
                return children;
            }

            public void setChildren(List<CodeSection> children) {
                this.children = children;
            }
        }
    }
}

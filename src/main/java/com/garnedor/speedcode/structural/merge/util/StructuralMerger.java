/*
 * Performs a three-way merge of a last-published text, the current file and the current published
 * text section by section, and falls back to a plain whole-text merge when the structural merge
 * fails. The constructor parses all three inputs into section trees using the file type's comment
 * delimiters. merge then resolves the root section "#" through require. require folds each
 * non-leaf child into a placeholder comment, merges the folded texts with PlainMerger, and unfolds
 * each placeholder by recursively requiring the referenced section. A per-instance cache memoizes
 * finished sections and marks in-progress ones to detect cycles, and every assembled text is
 * re-parsed before it is accepted.
 */
package com.garnedor.speedcode.structural.merge.util;

import com.garnedor.speedcode.structural.section.container.Pair;
import com.garnedor.speedcode.structural.section.model.directive.CommentDirective;
import com.garnedor.speedcode.structural.section.model.result.ExtractResult;
import com.garnedor.speedcode.structural.section.model.section.CodeSection;
import com.garnedor.speedcode.structural.section.model.section.RootSection;
import com.garnedor.speedcode.structural.section.model.section.UserSection;
import com.garnedor.speedcode.structural.section.util.CodeSplitUtil;
import com.garnedor.speedcode.structural.section.util.ExtractFileType;
import com.garnedor.speedcode.structural.section.util.SectionExtractor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StructuralMerger {
    private final static Logger logger = LoggerFactory.getLogger(StructuralMerger.class);

    /**
     * Matches lines that hold only whitespace, optionally around one token delimited by <#< and
     * >#>; such lines are skipped when measuring a body's indent.
     */
    private static final Pattern REGEXP_INDENT_IGNORE_LINE = Pattern.compile("\\s*(<#<.+>#>)?\\s*");
    private final String path;
    private final ExtractFileType type;
    private final ExtractResult lastPublishEx;
    private final ExtractResult currentFileEx;
    private final ExtractResult currentPublishEx;
    /**
     * Keyed by section id; an empty Optional means the section is still being resolved, a present
     * one holds its finished result. Each merge call builds a new instance, so the cache lives for
     * one merge only.
     */
    private final Map<String, Optional<Result>> cache = new HashMap<>();

    /**
     * Each input is extracted under its own virtual path suffix so a failure report shows which
     * input failed; failures from all three are concatenated first, so one exception reports every
     * parse failure.
     */
    private StructuralMerger(String path, ExtractFileType type, String lastPublish, String currentFile, String currentPublish) throws StructuralMergeException {
        this.path = path;
        this.type = type;
        this.lastPublishEx = SectionExtractor.extract(path + "?type=last-publish", lastPublish, type.getCommentDelimiters());
        this.currentFileEx = SectionExtractor.extract(path + "?type=current-file", currentFile, type.getCommentDelimiters());
        this.currentPublishEx = SectionExtractor.extract(path + "?type=current-publish", currentPublish, type.getCommentDelimiters());
        String failures = "";
        if (lastPublishEx.containsAnyFailure()) {
            failures += lastPublishEx.assembleAllFailures();
        }
        if (currentFileEx.containsAnyFailure()) {
            failures += currentFileEx.assembleAllFailures();
        }
        if (currentPublishEx.containsAnyFailure()) {
            failures += currentPublishEx.assembleAllFailures();
        }
        if (!failures.isEmpty()) {
            throw new StructuralMergeException("分析定界符失败：" + System.lineSeparator() + failures);
        }
    }

    /**
     * Never lets StructuralMergeException escape: on failure it merges the whole texts with
     * PlainMerger, then re-parses both fallback texts. If they still have delimiter failures, a
     * report wrapped as a comment of this file type is prepended to the conflicts text and
     * conflicted is forced to true.
     */
    public static Result hybridMerge(String path, ExtractFileType type, String lastPublish, String currentFile, String currentPublish) {
        try {
            return merge(path, type, lastPublish, currentFile, currentPublish);
        } catch (StructuralMergeException e) {
            logger.warn("结构化三路合并出错，回滚至普通三路合并", e);
            PlainMerger.Result plainResult = PlainMerger.merge(lastPublish, currentFile, currentPublish);
            String message = e.getMessage();
            String failures = checkSectionExtract(path, true, type, plainResult.getMerged()) +
                    checkSectionExtract(path, false, type, plainResult.getConflicts());
            Result result = new Result();
            result.setConflicted(plainResult.isConflicted());
            result.setMerged(plainResult.getMerged());
            if (!failures.isEmpty()) {
                String report = "尝试进行结构化三路合并报错：" + System.lineSeparator() +
                        message + System.lineSeparator() + "回滚至普通三路合并后，检查合并结果时报错：" +
                        System.lineSeparator() + failures + System.lineSeparator();
                result.setConflicts(type.wrapComment(report) + plainResult.getConflicts());
                result.setConflicted(true);
            } else {
                result.setConflicts(plainResult.getConflicts());
            }
            return result;
        }
    }

    public static Result merge(String path, ExtractFileType type, String lastPublish, String currentFile, String currentPublish) throws StructuralMergeException {
        StructuralMerger merger = new StructuralMerger(path, type, lastPublish, currentFile, currentPublish);
        // "#" is the id this class uses for the root section.
        return merger.require("#");
    }

    /**
     * Returns a cached result when present. It throws on an in-progress entry, for example when
     * A's folded body references B and B's references A. It also throws when none of the three
     * inputs contains the id.
     */
    private Result require(String id) throws StructuralMergeException {
        if (cache.containsKey(id)) {
            Optional<Result> cached = cache.get(id);
            if (!cached.isPresent()) {
                throw new StructuralMergeException("检测到循环依赖 " + id);
            }
            return cached.get();
        }
        // 空值表示该区段正在处理中，用于检测循环依赖
        cache.put(id, Optional.empty());
        CodeSection lastPublishSection = lastPublishEx.getSection(id);
        CodeSection currentFileSection = currentFileEx.getSection(id);
        CodeSection currentPublishSection = currentPublishEx.getSection(id);
        if (lastPublishSection == null && currentFileSection == null && currentPublishSection == null) {
            throw new StructuralMergeException("依赖的区段不存在 " + id);
        }

        boolean mergeEnabled = true;
        String beginLine = "";
        String endLine = "";
        // Delimiters and the merge flag come from current publish first, then last publish, then
        // current file; the null check above guarantees one is non-null.
        CodeSection delimiterSource = currentPublishSection != null ? currentPublishSection :
                (lastPublishSection != null ? lastPublishSection : currentFileSection);
        // Root sections have no begin or end lines, so for them both stay empty and merging stays
        // enabled.
        if (delimiterSource instanceof UserSection) {
            UserSection userSection = (UserSection) delimiterSource;
            mergeEnabled = userSection.isMerge();
            beginLine = StringUtils.defaultString(userSection.getBeginLine());
            // Adding a line separator makes the body start on its own line after the begin line.
            if (missNewline(beginLine)) {
                beginLine += System.lineSeparator();
            }
            endLine = StringUtils.defaultString(userSection.getEndLine());
            if (missNewline(endLine)) {
                endLine += System.lineSeparator();
            }
        } else if (!(delimiterSource instanceof RootSection)) {
            throw new StructuralMergeException("区段类型不支持提取定界符 " + delimiterSource.getClass().getName());
        }

        String lastPublishFolded = fold(lastPublishSection);
        String currentFileFolded = fold(currentFileSection);
        String currentPublishFolded = fold(currentPublishSection);
        // Nested sections appear here only as placeholder lines, so edits inside a child do not
        // conflict with edits to this section's own lines; each child is merged separately during
        // unfold.
        PlainMerger.Result foldedResult = mergeText(mergeEnabled, lastPublishFolded, currentFileFolded, currentPublishFolded);
        boolean conflicted = foldedResult.isConflicted();

        StringBuilder mergedBuilder = new StringBuilder();
        // When the merged body yields a non-empty indent, the begin and end lines lose their own
        // indent and take this one, so the delimiters follow the body; an empty indent leaves them
        // unchanged.
        String mergedIndent = CodeSplitUtil.indentOf(foldedResult.getMerged(), line -> REGEXP_INDENT_IGNORE_LINE.matcher(line).matches());
        mergedBuilder.append(beginLine.isEmpty() || mergedIndent.isEmpty() ? beginLine :
                mergedIndent + CodeSplitUtil.stripIndent(beginLine));
        // A conflict in any descendant section marks this section conflicted as well.
        conflicted |= unfold(mergedBuilder, id, true, foldedResult.getMerged());
        // Ensures the end line starts on a new line when the unfolded body did not end with one.
        if (missNewline(mergedBuilder) && !endLine.isEmpty()) {
            mergedBuilder.append(System.lineSeparator());
        }
        mergedBuilder.append(endLine.isEmpty() || mergedIndent.isEmpty() ? endLine :
                mergedIndent + CodeSplitUtil.stripIndent(endLine));
        String merged = mergedBuilder.toString();

        StringBuilder conflictsBuilder = new StringBuilder();
        // The conflicts text is wrapped in the same delimiters, re-indented to its own body.
        String conflictsIndent = CodeSplitUtil.indentOf(foldedResult.getConflicts(), line -> REGEXP_INDENT_IGNORE_LINE.matcher(line).matches());
        conflictsBuilder.append(beginLine.isEmpty() || conflictsIndent.isEmpty() ? beginLine :
                conflictsIndent + CodeSplitUtil.stripIndent(beginLine));
        conflicted |= unfold(conflictsBuilder, id, false, foldedResult.getConflicts());
        if (missNewline(conflictsBuilder) && !endLine.isEmpty()) {
            conflictsBuilder.append(System.lineSeparator());
        }
        conflictsBuilder.append(endLine.isEmpty() || conflictsIndent.isEmpty() ? endLine :
                conflictsIndent + CodeSplitUtil.stripIndent(endLine));
        String conflicts = conflictsBuilder.toString();

        // Both assembled texts must parse cleanly under the file's delimiters; otherwise the
        // exception lets hybridMerge fall back.
        String failures = checkSectionExtract(path, true, type, merged) +
                checkSectionExtract(path, false, type, conflicts);
        if (!failures.isEmpty()) {
            throw new StructuralMergeException("检查合并结果时报错：" + System.lineSeparator() + failures);
        }

        Result result = new Result();
        result.setConflicted(conflicted);
        result.setMerged(merged);
        result.setConflicts(conflicts);
        // Only successful results are cached; a failed section's in-progress marker is left behind
        // while the exception propagates.
        cache.put(id, Optional.of(result));
        return result;
    }

    /**
     * With merging disabled, the current file wins whenever it is non-null, even if it is empty.
     * With merging enabled and an empty last publish, a section that exists on only one current
     * side is taken as is. For example, a section added only in current publish gives "", "", text
     * and adopts that text without conflict.
     */
    private PlainMerger.Result mergeText(boolean mergeEnabled, String lastPublish, String currentFile, String currentPublish) {
        if (mergeEnabled) {
            lastPublish = StringUtils.defaultString(lastPublish);
            currentFile = StringUtils.defaultString(currentFile);
            currentPublish = StringUtils.defaultString(currentPublish);
            if (StringUtils.isEmpty(lastPublish) && (!StringUtils.isNotEmpty(currentFile) ||
                    !StringUtils.isNotEmpty(currentPublish))) {
                // 上次发布为空且当前两侧至少有一侧为空时，直接采用非空的一侧，避免产生冲突
                return adoptFirstNonEmpty(false, currentFile, currentPublish);
            }
            return PlainMerger.merge(lastPublish, currentFile, currentPublish);
        } else {
            return adoptFirstNonEmpty(true, currentFile, currentPublish);
        }
    }

    /**
     * When onlyNull is true, only null counts as empty, so an empty current file still wins. When
     * both sides are empty, "" is adopted. Merged and conflicts get the same text, and the result
     * is never conflicted.
     */
    private static PlainMerger.Result adoptFirstNonEmpty(boolean onlyNull, String currentFile, String currentPublish) {
        String adopt = "";
        Predicate<String> isEmpty = onlyNull ? Objects::isNull : StringUtils::isEmpty;
        if (!isEmpty.test(currentFile)) {
            adopt = currentFile;
        } else if (!isEmpty.test(currentPublish)) {
            adopt = currentPublish;
        }
        PlainMerger.Result result = new PlainMerger.Result();
        result.setConflicted(false);
        result.setMerged(adopt);
        result.setConflicts(adopt);
        return result;
    }

    /**
     * Returns null for an absent section so mergeText can tell absence from an empty body. A plain
     * section yields only its inner code. Leaf children keep their full outer code. Each non-leaf
     * child becomes a one-line placeholder comment carrying its id, written with the first
     * delimiter pair of the FOLDED type.
     */
    private String fold(CodeSection section) {
        if (section == null) {
            return null;
        }
        if (section.isPlain()) {
            return section.getInnerCode();
        }
        List<CodeSection> children = section.getChildren();
        StringBuilder folded = new StringBuilder();
        for (CodeSection child : children) {
            if (child.isLeaf()) {
                child.appendOuterCode(folded);
            } else {
                // 非叶子区段折叠为占位注释，合并后再展开
                CommentDirective placeholder = new CommentDirective("placeholder");
                placeholder.putArgument(child.getId());
                Pair<String> foldedDelimiter = ExtractFileType.FOLDED.getCommentDelimiters().get(0);
                folded.append(foldedDelimiter.getLeft());
                folded.append(" ");
                folded.append(placeholder.represent());
                folded.append(" ");
                folded.append(foldedDelimiter.getRight());
                folded.append(System.lineSeparator());
            }
        }
        return folded.toString();
    }

    /**
     * Parses the merged or conflicts body with the FOLDED delimiters. A child with a non-null
     * reference is replaced by the required section's text for the same side; other children are
     * copied verbatim. The virtual path names the section and side for failure reports. Returns
     * whether any referenced section conflicted.
     */
    private boolean unfold(StringBuilder unfolded, String id, boolean mergedSide, String body) throws StructuralMergeException {
        String path = this.path + "?type=folded&id=" + id + "&side=" + (mergedSide ? "merged" : "conflicts");
        ExtractResult extracted = SectionExtractor.extract(path, body, ExtractFileType.FOLDED.getCommentDelimiters());
        if (extracted.containsAnyFailure()) {
            throw new StructuralMergeException("分析定界符失败：" + System.lineSeparator() + extracted.assembleAllFailures());
        }
        boolean conflicted = false;
        for (CodeSection child : extracted.getRoot().getChildren()) {
            String reference = child.getReference();
            if (reference == null) {
                child.appendOuterCode(unfolded);
            } else {
                Result dependency = require(reference);
                conflicted |= dependency.isConflicted();
                if (mergedSide) {
                    unfolded.append(dependency.getMerged());
                } else {
                    unfolded.append(dependency.getConflicts());
                }
            }
        }
        return conflicted;
    }

    /**
     * False for empty text; otherwise true unless the text ends with \n or \r, which covers LF,
     * CRLF and CR endings.
     */
    private static boolean missNewline(CharSequence text) {
        return text.length() > 0 && !StringUtils.endsWith(text, "\n") && !StringUtils.endsWith(text, "\r");
    }

    /**
     * Returns the assembled failures, or "" when there are none, since defaultString maps null to
     * "".
     */
    private static String checkSectionExtract(String path, boolean mergedSide, ExtractFileType type, String source) {
        String virtualPath = path + "?type=post-check?side=" + (mergedSide ? "merged" : "conflicts");
        ExtractResult result = SectionExtractor.extract(virtualPath, source, type.getCommentDelimiters());
        return StringUtils.defaultString(result.assembleAllFailures());
    }

    /**
     * Mutable holder for a section's outcome: the merged text, the conflicts text and whether this
     * section or any nested one conflicted.
     */
    public static class Result {
        boolean conflicted;
        String merged;
        String conflicts;

        public boolean isConflicted() {
            return conflicted;
        }

        public void setConflicted(boolean conflicted) {
            this.conflicted = conflicted;
        }

        public String getMerged() {
            return merged;
        }

        public void setMerged(String merged) {
            this.merged = merged;
        }

        public String getConflicts() {
            return conflicts;
        }

        public void setConflicts(String conflicts) {
            this.conflicts = conflicts;
        }
    }
}

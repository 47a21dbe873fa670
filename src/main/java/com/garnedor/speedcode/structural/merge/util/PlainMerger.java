/*
 * Line-based three-way merge. Each side is diffed against the base with java-diff-utils, the two
 * sorted change lists are walked together, and overlapping changes are grouped into blocks over
 * base line ranges. For each block, the unchanged base text before it is copied, each side's
 * version of the block is rebuilt from the base, and the block is resolved by taking the changed
 * side, the shared result or a conflict. No state is kept between calls.
 */
package com.garnedor.speedcode.structural.merge.util;

import com.garnedor.speedcode.structural.section.util.CodeSplitUtil;
import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行的普通三路合并。
 * <p>以上次发布的代码为基准，分别比较当前文件与本次发布的改动：只有一侧改动的位置采用该侧，
 * 两侧改动相同的位置采用其一，两侧改动不同的位置为冲突。
 * 合并结果（merged）在冲突处采用当前文件的内容；冲突结果（conflicts）在冲突处同时列出两侧内容并以冲突标记分隔。
 */
public class PlainMerger {
    /**
     * The conflict text uses git-style markers labelled with the current file and this publish.
     */
    private static final String MARKER_CURRENT_FILE = "<<<<<<< 当前文件";
    private static final String MARKER_SEPARATOR = "=======";
    private static final String MARKER_CURRENT_PUBLISH = ">>>>>>> 本次发布";

    /**
     * 三路合并
     *
     * @param base           上次发布的代码
     * @param currentFile    当前文件的代码
     * @param currentPublish 本次发布的代码
     * @return 合并结果
     */
    public static Result merge(String base, String currentFile, String currentPublish) {
        List<String> baseLines = CodeSplitUtil.linesOf(base);
        List<String> fileLines = CodeSplitUtil.linesOf(currentFile);
        List<String> publishLines = CodeSplitUtil.linesOf(currentPublish);
        // Both change lists are positioned in base line numbers, which is what lets them be
        // compared.
        List<Change> fileChanges = changes(baseLines, fileLines);
        List<Change> publishChanges = changes(baseLines, publishLines);

        StringBuilder merged = new StringBuilder();
        StringBuilder conflicts = new StringBuilder();
        boolean conflicted = false;
        int position = 0;
        int fileIndex = 0;
        int publishIndex = 0;
        // Each pass takes at least one change from one of the lists, so the loop ends once both
        // are used up.
        while (fileIndex < fileChanges.size() || publishIndex < publishChanges.size()) {
            // 取起点最靠前的改动，并入与其重叠的所有改动，组成一个改动块
            int start = Math.min(fileIndex < fileChanges.size() ? fileChanges.get(fileIndex).start : Integer.MAX_VALUE,
                    publishIndex < publishChanges.size() ? publishChanges.get(publishIndex).start : Integer.MAX_VALUE);
            // The block starts empty at the earliest next change; a used-up list contributes
            // Integer.MAX_VALUE, so min takes the other list's start.
            int end = start;
            int fileFrom = fileIndex;
            int publishFrom = publishIndex;
            boolean grown = true;
            // Repeats because one added change can push end far enough to reach further changes on
            // the other side; for example, file [1,2), publish [1,4) and file [3,5) end up as one
            // block [1,5).
            while (grown) {
                grown = false;
                if (fileIndex < fileChanges.size() && fileChanges.get(fileIndex).overlaps(start, end)) {
                    end = Math.max(end, fileChanges.get(fileIndex++).end);
                    grown = true;
                }
                if (publishIndex < publishChanges.size() && publishChanges.get(publishIndex).overlaps(start, end)) {
                    end = Math.max(end, publishChanges.get(publishIndex++).end);
                    grown = true;
                }
            }
            // Base lines between the previous block and this one are unchanged on both sides and
            // go to both outputs.
            String unchanged = join(baseLines, position, start);
            merged.append(unchanged);
            conflicts.append(unchanged);
            // Each side is rebuilt over the whole block range, so a side with no change in the
            // block yields the base text for that range.
            String fileSide = apply(baseLines, fileChanges.subList(fileFrom, fileIndex), start, end);
            String publishSide = apply(baseLines, publishChanges.subList(publishFrom, publishIndex), start, end);
            // If the file side has no change here, or both sides produce identical text, the
            // publish side is taken; for example, both sides replacing line B with X give one X
            // and no conflict.
            if (fileFrom == fileIndex || fileSide.equals(publishSide)) {
                merged.append(publishSide);
                conflicts.append(publishSide);
            } else if (publishFrom == publishIndex) {
                merged.append(fileSide);
                conflicts.append(fileSide);
            } else {
                // Both sides changed the block differently: merged keeps the current file's text,
                // while conflicts lists the file side, then the publish side, between the markers.
                conflicted = true;
                merged.append(fileSide);
                conflicts.append(MARKER_CURRENT_FILE).append(System.lineSeparator());
                appendTerminated(conflicts, fileSide);
                conflicts.append(MARKER_SEPARATOR).append(System.lineSeparator());
                appendTerminated(conflicts, publishSide);
                conflicts.append(MARKER_CURRENT_PUBLISH).append(System.lineSeparator());
            }
            // The next block copies unchanged base text starting from here.
            position = end;
        }
        // Base lines after the last block are common to both outputs.
        String rest = join(baseLines, position, baseLines.size());
        merged.append(rest);
        conflicts.append(rest);

        Result result = new Result();
        result.setConflicted(conflicted);
        result.setMerged(merged.toString());
        result.setConflicts(conflicts.toString());
        return result;
    }

    /**
     * Each delta becomes a Change over the base range [source position, position plus source size)
     * with the target lines as its replacement; a pure insertion has size zero, so start equals
     * end.
     */
    private static List<Change> changes(List<String> base, List<String> revised) {
        List<Change> changes = new ArrayList<>();
        for (AbstractDelta<String> delta : DiffUtils.diff(base, revised).getDeltas()) {
            int start = delta.getSource().getPosition();
            changes.add(new Change(start, start + delta.getSource().size(), delta.getTarget().getLines()));
        }
        // Sorting by start lets the merge loop walk each list with one forward index.
        changes.sort((a, b) -> Integer.compare(a.start, b.start));
        return changes;
    }

    /**
     * 将改动应用到基准的 [start, end) 行上
     */
    private static String apply(List<String> base, List<Change> changes, int start, int end) {
        // Copies the base lines between the changes and puts each change's lines in place of its
        // range, assuming the changes are sorted and lie inside [start, end).
        StringBuilder builder = new StringBuilder();
        int position = start;
        for (Change change : changes) {
            builder.append(join(base, position, change.start));
            change.lines.forEach(builder::append);
            position = change.end;
        }
        builder.append(join(base, position, end));
        return builder.toString();
    }

    private static String join(List<String> lines, int from, int to) {
        // Lines are joined with no separator, so line breaks come only from the line strings; a
        // range where from is not below to gives empty text.
        return from < to ? String.join("", lines.subList(from, to)) : "";
    }

    private static void appendTerminated(StringBuilder builder, String text) {
        builder.append(text);
        // Adds a line separator only when non-empty text lacks a trailing break, so the next
        // marker starts on its own line; empty text adds nothing.
        if (!text.isEmpty() && !text.endsWith("\n") && !text.endsWith("\r")) {
            builder.append(System.lineSeparator());
        }
    }

    /**
     * 一侧相对基准的一处改动：基准的 [start, end) 行替换为 lines
     */
    private static class Change {
        private final int start;
        private final int end;
        private final List<String> lines;

        Change(int start, int end, List<String> lines) {
            this.start = start;
            this.end = end;
            this.lines = lines;
        }

        /**
         * 与改动块 [start, end) 重叠，或与其在同一位置插入
         */
        boolean overlaps(int blockStart, int blockEnd) {
            // A change belongs to the block if it starts inside it, or starts exactly at its end
            // and is either a pure insertion or the block is still empty. For example, block [2,4)
            // takes an insertion at 4 but not a replacement [4,6).
            return start < blockEnd || (start == blockEnd && (start == end || blockStart == blockEnd));
        }
    }

    /**
     * 普通三路合并的结果，与结构化合并的结果形状相同
     */
    public static class Result extends StructuralMerger.Result {
    }
}

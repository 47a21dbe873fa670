/*
 * Collects what extracting sections from one source file produced: the root of the section tree,
 * the file path, and the problems in the order they were added. getSection searches the tree
 * depth-first, checking a parent before its children, and returns the first non-leaf section whose
 * id matches.
 */
package com.garnedor.speedcode.structural.section.model.result;

import com.garnedor.speedcode.structural.section.model.section.CodeSection;
import com.garnedor.speedcode.structural.section.model.section.RootSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 一个源文件的代码分段提取结果：分段树与提取中发现的问题
 */
public class ExtractResult {
    private String path;
    private RootSection root;
    private final List<ExtractFailure> failures = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public RootSection getRoot() {
        return root;
    }

    public void setRoot(RootSection root) {
        this.root = root;
    }

    public void addFailure(ExtractFailure failure) {
        failures.add(failure);
    }

    public boolean containsAnyFailure() {
        return !failures.isEmpty();
    }

    /**
     * @return 所有问题，每个一行；没有问题时为空字符串
     */
    public String assembleAllFailures() {
        StringBuilder builder = new StringBuilder();
        for (ExtractFailure failure : failures) {
            // Relies on ExtractFailure.toString for the tag and ends every entry, the last
            // included, with the platform line separator.
            builder.append(failure).append(System.lineSeparator());
        }
        return builder.toString();
    }

    /**
     * 按标识符查找分段，根分段的标识符为 #
     *
     * @param id 标识符
     * @return 第一个标识符相同的分段，不存在时为 {@code null}
     */
    public CodeSection getSection(String id) {
        return root == null ? null : find(root, id);
    }

    private static CodeSection find(CodeSection section, String id) {
        // Only non-leaf sections can match; with Objects.equals, a null id matches a section whose
        // id is null.
        if (!section.isLeaf() && Objects.equals(section.getId(), id)) {
            return section;
        }
        for (CodeSection child : section.getChildren()) {
            CodeSection found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

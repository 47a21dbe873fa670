/*
 * Base of a tree of source-code sections. A section's inner code joins the outer code of its
 * children, and its outer code defaults to its inner code, so asking the root for its inner code
 * rebuilds the whole text by recursion. By default a section is a leaf with no children and a null
 * id and reference, and subclasses override only the hooks they need.
 */
package com.garnedor.speedcode.structural.section.model.section;

import java.util.Collections;
import java.util.List;

/**
 * 源代码中的一个分段，覆盖第 start 行至第 end 行（行号从1开始）
 */
public abstract class CodeSection {
    private final int start;
    private final int end;

    protected CodeSection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * @return 分段标识符，文本和占位符没有标识符
     */
    public String getId() {
        return null;
    }

    /**
     * @return 占位符引用的分段标识符，其余分段为 {@code null}
     */
    public String getReference() {
        return null;
    }

    /**
     * @return 是否为不含下级分段的叶子分段
     */
    public boolean isLeaf() {
        return true;
    }

    /**
     * @return 是否只含叶子分段，即内部代码无需折叠
     */
    public boolean isPlain() {
        // A section with no children gives true, because allMatch over an empty stream is true.
        return getChildren().stream().allMatch(CodeSection::isLeaf);
    }

    public List<CodeSection> getChildren() {
        return Collections.emptyList();
    }

    /**
     * @return 分段的内部代码，不含定界符行
     */
    public String getInnerCode() {
        // With the default empty child list this returns an empty string. Sections with children
        // get their outer code concatenated in list order.
        StringBuilder builder = new StringBuilder();
        for (CodeSection child : getChildren()) {
            child.appendOuterCode(builder);
        }
        return builder.toString();
    }

    /**
     * 追加分段的完整代码，含定界符行
     *
     * @param builder 目标
     */
    public void appendOuterCode(StringBuilder builder) {
        // Leaf subclasses override getInnerCode, so their text reaches the builder through this
        // default without overriding it.
        builder.append(getInnerCode());
    }
}

/*
 * Reserved region between a begin and an end delimiter line that holds nested child sections. Its
 * outer code is the begin line, then the children's outer code, then the end line when there is
 * one. Its inner code leaves out both delimiter lines. The merge flag is only stored and returned
 * here.
 */
package com.garnedor.speedcode.structural.section.model.section;

import java.util.List;

/**
 * 开始与结束定界符之间的预留区域
 */
public class UserSection extends CodeSection {
    private final String id;
    private final boolean merge;
    private final String beginLine;
    private final String endLine;
    private final List<CodeSection> children;

    /**
     * @param endLine 结束定界符行，缺少结束定界符时为 {@code null}
     */
    public UserSection(int start, int end, String id, boolean merge, String beginLine, String endLine,
                       List<CodeSection> children) {
        super(start, end);
        this.id = id;
        this.merge = merge;
        this.beginLine = beginLine;
        this.endLine = endLine;
        this.children = children;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public List<CodeSection> getChildren() {
        return children;
    }

    @Override
    public void appendOuterCode(StringBuilder builder) {
        builder.append(beginLine);
        super.appendOuterCode(builder);
        // A missing end delimiter is skipped, since StringBuilder would otherwise append the text
        // null. For example, begin line "A" and one child "b" with no end line give "Ab".
        if (endLine != null) {
            builder.append(endLine);
        }
    }

    /**
     * @return 开始定界符是否带 merge 参数，即是否三路合并该区域
     */
    public boolean isMerge() {
        return merge;
    }

    public String getBeginLine() {
        return beginLine;
    }

    public String getEndLine() {
        return endLine;
    }
}

/*
 * Top section covering a whole source file. It is never a leaf, and its inner code is the rebuilt
 * text of the whole file.
 */
package com.garnedor.speedcode.structural.section.model.section;

import java.util.List;

/**
 * 整个源文件的分段，标识符为 #
 */
public class RootSection extends CodeSection {
    private final List<CodeSection> children;

    public RootSection(int start, int end, List<CodeSection> children) {
        super(start, end);
        // The list is stored as given, so later changes to it show in getChildren and
        // getInnerCode.
        this.children = children;
    }

    @Override
    public String getId() {
        return "#";
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public List<CodeSection> getChildren() {
        return children;
    }
}

/*
 * Leaf section of literal text, returned unchanged as both its inner and its outer code.
 */
package com.garnedor.speedcode.structural.section.model.section;

/**
 * 定界符之间的普通文本
 */
public class TextSection extends CodeSection {
    private final String content;

    public TextSection(int start, int end, String content) {
        super(start, end);
        this.content = content;
    }

    @Override
    public String getInnerCode() {
        return content;
    }
}

/*
 * Leaf section for a placeholder line that keeps the id of the section it refers to and its own
 * raw line.
 */
package com.garnedor.speedcode.structural.section.model.section;

/**
 * 占位符行，引用另一个分段
 */
public class Placeholder extends CodeSection {
    private final String reference;
    private final String line;

    public Placeholder(int start, int end, String reference, String line) {
        super(start, end);
        this.reference = reference;
        this.line = line;
    }

    @Override
    public String getReference() {
        return reference;
    }

    /**
     * The inherited appendOuterCode appends this stored line, not the content of the referenced
     * section.
     */
    @Override
    public String getInnerCode() {
        return line;
    }
}

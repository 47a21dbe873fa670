/*
 * Immutable record of one problem found during section extraction, built only through fatal or
 * warning; toString puts an error or warning tag in front of the message, and ExtractResult uses
 * that text when it assembles failures.
 */
package com.garnedor.speedcode.structural.section.model.result;

/**
 * 代码分段提取中的一个问题：致命错误或警告
 */
public class ExtractFailure {
    private final boolean fatal;
    private final String message;

    private ExtractFailure(boolean fatal, String message) {
        this.fatal = fatal;
        this.message = message;
    }

    public static ExtractFailure fatal(String message) {
        return new ExtractFailure(true, message);
    }

    public static ExtractFailure warning(String message) {
        return new ExtractFailure(false, message);
    }

    @Override
    public String toString() {
        return (fatal ? "[错误] " : "[警告] ") + message;
    }
}

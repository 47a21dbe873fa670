/*
 * Checked exception that carries only a message explaining why a structural merge failed.
 */
package com.garnedor.speedcode.structural.merge.util;

/**
 * 结构化三路合并失败：定界符有误、区段循环依赖、依赖的区段不存在或合并结果无法解析
 */
public class StructuralMergeException extends Exception {

    public StructuralMergeException(String message) {
        super(message);
    }
}

/*
 * Immutable pair of two values of the same type, created only through of; the private constructor
 * keeps callers from using new, and neither value is checked for null.
 */
package com.garnedor.speedcode.structural.section.container;

/**
 * 同类型的一对值
 *
 * @param <T> 值类型
 */
public class Pair<T> {
    private final T left;
    private final T right;

    private Pair(T left, T right) {
        this.left = left;
        this.right = right;
    }

    public static <T> Pair<T> of(T left, T right) {
        return new Pair<>(left, right);
    }

    public T getLeft() {
        return left;
    }

    public T getRight() {
        return right;
    }
}

package com.garnedor.speedcode.structural.section.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * 基于数组的栈，允许压入 {@code null}
 *
 * @param <T> 元素类型
 */
public class ArrayStack<T> {
    private final List<T> elements = new ArrayList<>();

    public void push(T element) {
        elements.add(element);
    }

    /**
     * @return 栈顶元素，并将其弹出
     */
    public T pop() {
        return elements.remove(elements.size() - 1);
    }

    /**
     * 弹出栈顶的 n 个元素
     *
     * @param n 元素个数
     * @return 弹出的元素，按压入顺序排列
     */
    public List<T> pop(int n) {
        List<T> top = elements.subList(elements.size() - n, elements.size());
        List<T> popped = new ArrayList<>(top);
        top.clear();
        return popped;
    }

    /**
     * @return 栈顶元素，栈为空时为 {@code null}
     */
    public T peek() {
        return elements.isEmpty() ? null : elements.get(elements.size() - 1);
    }

    /**
     * 查找离栈顶最近的相等元素
     *
     * @param element 元素，可为 {@code null}
     * @return 其上方的元素个数，未找到时为 -1
     */
    public int search(Object element) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (Objects.equals(elements.get(i), element)) {
                return elements.size() - 1 - i;
            }
        }
        return -1;
    }

    public int size() {
        return elements.size();
    }

    /**
     * @return 自栈底至栈顶的元素流
     */
    public Stream<T> stream() {
        return elements.stream();
    }
}

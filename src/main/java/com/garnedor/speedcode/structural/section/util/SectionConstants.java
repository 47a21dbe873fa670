/*
 * Holds the verbs, flags, section ids and comment texts used by custom code section markers. At
 * class load it builds a read-only table of ready-made begin and end marker strings for the Vue
 * sections. For each section name the table gets two keys, the name plus "Begin" and the name plus
 * "End". Their values are CommentDirective objects rendered with represent().
 */
package com.garnedor.speedcode.structural.section.util;

import com.garnedor.speedcode.structural.section.model.directive.CommentDirective;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 代码段常量
 */
public class SectionConstants {

    /* 代码标记相关 */

    /**
     * 自定义代码段开始标记
     */
    public static final String VERB_BEGIN = "begin";

    /**
     * 自定义代码段结束标记
     */
    public static final String VERB_END = "end";

    /**
     * 生成代码占位标记
     */
    public static final String VERB_PLACEHOLDER = "placeholder";

    /**
     * 标记合并操作，合并重复的小节
     */
    public static final String FLAG_MERGE_LONG = "merge";

    /**
     * 标记合并操作，合并重复的小节
     */
    public static final String FLAG_MERGE_SHORT = "m";

    /* 自动生成的代码标记 */

    /**
     * 自定义代码段根节点代码段标识
     */
    public static final String ID_ROOT = "#";

    /**
     * 自定义代码段全局标识
     */
    public static final String ID_CUSTOM_PREFIX = "custom:";

    /**
     * 自定义代码段局部标识
     */
    public static final String ID_CUSTOM_SLOT_PREFIX = "custom:slot:";

    /**
     * 自定义代码块标识前缀
     */
    public static final String ID_CUSTOM_BLOCK_PREFIX = "custom:block:";

    /**
     * 页面局部定义
     */
    public static final String ID_DEFINITIONS = "definitions";

    /**
     * 自定义数据属性
     */
    public static final String ID_DATA = "data";

    /**
     * 自定义计算属性
     */
    public static final String ID_COMPUTED = "computed";

    /**
     * 自定义侦听器
     */
    public static final String ID_WATCH = "watch";

    /**
     * 自定义方法
     */
    public static final String ID_METHODS = "methods";

    /**
     * 自定义挂载钩子头部
     */
    public static final String ID_MOUNTED_BEFORE = "mounted:before";

    /**
     * 自定义挂载钩子尾部
     */
    public static final String ID_MOUNTED_AFTER = "mounted:after";

    /**
     * 自定义创建钩子头部
     */
    public static final String ID_CREATED_BEFORE = "created:before";

    /**
     * 自定义创建钩子尾部
     */
    public static final String ID_CREATED_AFTER = "created:after";

    /**
     * 自定义销毁钩子头部
     */
    public static final String ID_DESTROYED_BEFORE = "destroyed:before";

    /**
     * 自定义销毁钩子尾部
     */
    public static final String ID_DESTROYED_AFTER = "destroyed:after";

    /**
     * 自定义页面组件创建选项
     */
    public static final String ID_OPTIONS = "options";

    /**
     * 自定义 style 代码块（较低优先级）
     */
    public static final String ID_STYLE_BEFORE = "style:before";

    /**
     * 自定义 style 代码块（较高优先级）
     */
    public static final String ID_STYLE_AFTER = "style:after";

    /* 自动生成的代码标记备注 */

    /**
     * 页面局部定义备注
     */
    public static final String COMMENT_DEFINITIONS = "页面局部定义";

    /**
     * 自定义数据属性备注
     */
    public static final String COMMENT_DATA = "自定义数据属性";

    /**
     * 自定义计算属性备注
     */
    public static final String COMMENT_COMPUTED = "自定义计算属性";

    /**
     * 自定义侦听器备注
     */
    public static final String COMMENT_WATCH = "自定义侦听器";

    /**
     * 自定义方法备注
     */
    public static final String COMMENT_METHODS = "自定义方法";

    /**
     * 自定义挂载钩子头部备注
     */
    public static final String COMMENT_MOUNTED_BEFORE = "自定义挂载钩子头部";

    /**
     * 自定义挂载钩子尾部备注
     */
    public static final String COMMENT_MOUNTED_AFTER = "自定义挂载钩子尾部";

    /**
     * 自定义创建钩子头部备注
     */
    public static final String COMMENT_CREATED_BEFORE = "自定义创建钩子头部";

    /**
     * 自定义创建钩子尾部备注
     */
    public static final String COMMENT_CREATED_AFTER = "自定义创建钩子尾部";

    /**
     * 自定义销毁钩子头部备注
     */
    public static final String COMMENT_DESTROYED_BEFORE = "自定义销毁钩子头部";

    /**
     * 自定义销毁钩子尾部备注
     */
    public static final String COMMENT_DESTROYED_AFTER = "自定义销毁钩子尾部";

    /**
     * 自定义页面组件创建选项备注
     */
    public static final String COMMENT_OPTIONS = "自定义页面组件创建选项";

    /**
     * 自定义 style 代码块备注（较低优先级）
     */
    public static final String COMMENT_STYLE_BEFORE = "自定义 style 代码块（较低优先级）";

    /**
     * 自定义 style 代码块备注（较高优先级）
     */
    public static final String COMMENT_STYLE_AFTER = "自定义 style 代码块（较高优先级）";

    /**
     * 默认的 Vue 小节索引
     */
    public static final Map<String, String> VUE_DEFAULT_DIRECTIVES = makeVueDefaultDirectives();

    /**
     * Runs once, from the VUE_DEFAULT_DIRECTIVES initializer during class initialization; the ID_
     * and COMMENT_ values it reads are compile-time string constants, so they are already set when
     * it runs.
     */
    private static Map<String, String> makeVueDefaultDirectives() {
        // A HashMap, so iterating the result gives no fixed order.
        Map<String, String> map = new HashMap<>();
        // Fourteen calls with distinct names give 28 entries; for example "definitions" yields
        // keys "definitionsBegin" and "definitionsEnd", both carrying the id "definitions".
        addDirectives(map, "definitions", ID_DEFINITIONS, COMMENT_DEFINITIONS);
        addDirectives(map, "data", ID_DATA, COMMENT_DATA);
        addDirectives(map, "computed", ID_COMPUTED, COMMENT_COMPUTED);
        addDirectives(map, "watch", ID_WATCH, COMMENT_WATCH);
        addDirectives(map, "methods", ID_METHODS, COMMENT_METHODS);
        // Camel-case names here differ from their colon-separated ids: "mountedBefore" gives keys
        // "mountedBeforeBegin" and "mountedBeforeEnd" for id "mounted:before".
        addDirectives(map, "mountedBefore", ID_MOUNTED_BEFORE, COMMENT_MOUNTED_BEFORE);
        addDirectives(map, "mountedAfter", ID_MOUNTED_AFTER, COMMENT_MOUNTED_AFTER);
        addDirectives(map, "createdBefore", ID_CREATED_BEFORE, COMMENT_CREATED_BEFORE);
        addDirectives(map, "createdAfter", ID_CREATED_AFTER, COMMENT_CREATED_AFTER);
        addDirectives(map, "destroyedBefore", ID_DESTROYED_BEFORE, COMMENT_DESTROYED_BEFORE);
        addDirectives(map, "destroyedAfter", ID_DESTROYED_AFTER, COMMENT_DESTROYED_AFTER);
        addDirectives(map, "options", ID_OPTIONS, COMMENT_OPTIONS);
        // The two style names pair with the lower- and higher-priority style blocks named in their
        // comment texts.
        addDirectives(map, "styleBefore", ID_STYLE_BEFORE, COMMENT_STYLE_BEFORE);
        addDirectives(map, "styleAfter", ID_STYLE_AFTER, COMMENT_STYLE_AFTER);
        // Returned as an unmodifiable view, so a put or remove through VUE_DEFAULT_DIRECTIVES
        // throws UnsupportedOperationException; the HashMap behind it is referenced nowhere else
        // once this returns.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Stores the rendered begin marker under name + "Begin" and the rendered end marker under name
     * + "End", so a repeated name would replace both earlier entries.
     */
    private static void addDirectives(Map<String, String> map, String name, String id, String comment) {
        // The begin marker carries the section id as its argument along with the human-readable
        // comment.
        CommentDirective begin = new CommentDirective(VERB_BEGIN);
        begin.putArgument(id);
        begin.setComment(comment);
        // The string is taken from represent() at this point, so the map holds text rather than
        // the directive object.
        map.put(name + "Begin", begin.represent());
        // The end marker repeats the same id so it pairs with its begin marker, and it gets no
        // comment text.
        CommentDirective end = new CommentDirective(VERB_END);
        end.putArgument(id);
        map.put(name + "End", end.represent());
    }

}

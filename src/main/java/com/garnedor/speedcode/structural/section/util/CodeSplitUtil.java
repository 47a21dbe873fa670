package com.garnedor.speedcode.structural.section.util;

import com.garnedor.speedcode.structural.section.container.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 代码分割工具
 *
 * @see StringUtils
 */
public class CodeSplitUtil {

    /**
     * 默认的缩进制表符长度
     */
    public static final int DEFAULT_TAB_LENGTH = 4;

    /**
     * The alternatives cover LF, CRLF and a lone CR. At a CR the optional LF is taken as well, so
     * CRLF counts as one separator. MULTILINE has no effect here, since there is no ^ or $.
     */
    private static final Pattern REGEXP_LINE_SEPARATOR = Pattern.compile("\\n|\\r\\n?", Pattern.MULTILINE);
    private static final Pattern REGEXP_WHITESPACES = Pattern.compile("\\s+");

    /**
     * 将字符串按行分割，每行保留其行分隔符
     * @param source 源码，为 {@code null} 也不会报错，空字符串返回空表
     * @return 源码按行分割的结果
     */
    public static List<String> linesOf(String source) {
        if ((source == null) || source.isEmpty()) {
            return new ArrayList<>();
        }
        // Each piece runs to the end of its separator, so joining the list restores the source
        // exactly, e.g. "a\r\nb" gives ["a\r\n", "b"].
        int last = 0;
        List<String> lines = new ArrayList<>();
        Matcher matcher = REGEXP_LINE_SEPARATOR.matcher(source);
        while (matcher.find()) {
            lines.add(source.substring(last, matcher.end()));
            last = matcher.end();
        }
        // Text after the last separator becomes a final line. A source that ends in a separator
        // gets no empty trailing entry.
        if (last != source.length()) {
            lines.add(source.substring(last));
        }
        return lines;
    }

    /**
     * 以空白符为界，将源码行拆分成一至多个字段
     * @param line 一行源码，为 {@code null} 时返回空表
     * @return 按空白符拆分后的字段内容
     */
    public static List<String> fieldsOf(String line) {
        return fieldsOf(line, 0);
    }

    /**
     * 以空白符为界，将源码行拆分至少 {@code min} 个字段
     * <p>
     * 若字段数量不足 {@code min} 时使用空字符串补齐
     * @param line 一行源码，为 {@code null} 也不会报错，此时返回 {@code min} 个空字符串
     * @param min 字段最小数量
     * @return 至少 {@code min} 个字段
     */
    public static List<String> fieldsOf(String line, int min) {
        List<String> result = (min > 0) ? new ArrayList<>(min) : new ArrayList<>();
        if (line == null) {
            if (min > 0) {
                for (int i = 0; i < min; i++) {
                    result.add("");
                }
            }
            return result;
        }
        // Leading whitespace yields a leading "" field, e.g. " a b" gives ["", "a", "b"]. Trailing
        // empties are dropped, "" gives [""], and a whitespace-only line gives no fields.
        String[] fields = REGEXP_WHITESPACES.split(line);
        result.addAll(Arrays.asList(fields));
        if (min > 0) {
            for (int i = fields.length; i < min; i++) {
                result.add("");
            }
        }
        return result;
    }

    /**
     * 以首个空白符序列为界将字符串解构为两个字符串
     *
     * @param line 字符串，为 {@code null} 也不会报错，空字符串不会报错，返回 {@code <"", "">} 的 {@code Pair}
     * @return Pair<String>
     */
    public static Pair<String> fieldsDestruct(String line) {
        return destruct(REGEXP_WHITESPACES, line);
    }

    /**
     * 按给定的正则模式将字符串解构为两个字符串
     *
     * @param separator 字符串按指定解构的正则
     * @param literal 字符串，为 {@code null} 也不会报错，空字符串不会报错，返回 {@code <"", "">} 的 {@code Pair}
     * @return Pair<String>
     */
    public static Pair<String> destruct(Pattern separator, String literal) {
        if (literal == null) {
            return Pair.of("", "");
        }
        String[] fields = separator.split(literal, 2);
        if (fields.length > 1) {
            return Pair.of(fields[0], fields[1]);
        }
        if (fields.length > 0) {
            return Pair.of(fields[0], "");
        }
        return Pair.of("", "");
    }

    /**
     * 获取源码内容最小缩进空格数
     * <p>
     * 空行不纳入统计
     *
     * @param source 源码
     * @return 统计结果
     * @see StringUtils#isBlank(CharSequence)
     */
    public static String indentOf(String source) {
        return indentOf(source, DEFAULT_TAB_LENGTH);
    }

    /**
     * 获取源码内容最小缩进空格数
     *
     * @param source  源码
     * @param ignoreLine 忽略统计的行
     * @return 统计结果
     * @see StringUtils#isBlank(CharSequence)
     */
    public static String indentOf(String source, Predicate<String> ignoreLine) {
        return indentOf(source, DEFAULT_TAB_LENGTH, ignoreLine);
    }

    /**
     * 获取源码内容最小缩进空格数
     * <p>
     * 空行不纳入统计
     *
     * @param source    源码
     * @param tabLength 缩进制表符视为几个空格符
     * @return 统计结果
     * @see StringUtils#isBlank(CharSequence)
     */
    public static String indentOf(String source, int tabLength) {
        return indentOf(source, tabLength, null);
    }

    /**
     * 获取源码内容最小缩进空格数
     *
     * @param source     源码
     * @param tabLength  缩进制表符视为几个空格符
     * @param ignoreLine 忽略统计的行
     * @return 统计结果
     * @see StringUtils#isBlank(CharSequence)
     */
    public static String indentOf(String source, int tabLength, Predicate<String> ignoreLine) {
        if (source == null) {
            source = "";
        }
        // A caller-supplied predicate replaces the blank-line check, so blank lines count unless
        // that predicate skips them.
        Predicate<String> ignorePredicate = (ignoreLine != null) ? ignoreLine : StringUtils::isBlank;
        int level = linesOf(source).stream()
                .filter(line -> !ignorePredicate.test(line))
                .mapToInt(line -> calculateLineIndentLevel(line, tabLength))
                .min()
                .orElse(0);
        // This returns spaces rather than a count, with each tab widened to tabLength, e.g. "\t
        // x" with the default gives six spaces. If no line is counted, the result is "".
        return StringUtils.repeat(' ', level);
    }

    private static int calculateLineIndentLevel(String line, int tabLength) {
        int length = 0;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == ' ') {
                length++;
            } else if (ch == '\t') {
                length += tabLength;
            } else {
                return length;
            }
        }
        // A line of only spaces and tabs with no separator counts as 0.
        return 0;
    }

    /**
     * 去除字符串开头的所有空格符与制表符
     *
     * @param line 一行源码
     * @return 去除开头的所有空格符与制表符后的内容
     */
    public static String stripIndent(String line) {
        if ((line == null) || line.isEmpty()) {
            return line;
        }
        int i = 0;
        // Only spaces and tabs are removed, so other leading whitespace stays.
        while ((i < line.length()) && ((line.charAt(i) == ' ') || (line.charAt(i) == '\t'))) {
            i++;
        }
        return line.substring(i);
    }

    /**
     * 移除所有空白行
     *
     * @param source 源码
     * @return 源码中所有空白行被移除后的内容，保留其余行的行分隔符
     * @see StringUtils#isNotBlank(CharSequence)
     */
    public static String removeEmptyLines(String source) {
        if ((source == null) || source.isEmpty()) {
            return source;
        }
        // Lines keep their separators, so joining with no delimiter preserves the original line
        // endings.
        return linesOf(source).stream()
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining());
    }
}

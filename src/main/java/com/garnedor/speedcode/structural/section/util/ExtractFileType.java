/*
 * Finds a file kind from a path's extension and wraps text in that kind's comment syntax. Each
 * constant's extensions and comment delimiter pairs are parsed once in the constructor.
 * byExtension builds a shared extension-to-constant index on its first call. wrapComment uses only
 * the first delimiter pair of the constant it is called on.
 */
package com.garnedor.speedcode.structural.section.util;

import com.garnedor.speedcode.structural.section.container.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 代码提取中使用的文件类型
 */
public enum ExtractFileType {

    /**
     * 默认处理，未识别的文件均使用此模板
     */
    DEFAULT("", "<!-- -->", "/* */", "//"),

    /**
     * 折叠注释
     */
    FOLDED("", "<#< >#>"),

    /**
     * Vue 文件
     */
    VUE("vue", "<!-- -->", "/* */", "//"),

    /**
     * Java 文件
     */
    JAVA("java", "/* */", "//"),

    /**
     * JavaScript 文件
     */
    JS("js mjs", "/* */", "//"),

    /**
     * 映射器描述文件
     */
    MAPPER("xml", "<!-- -->", "--");

    /**
     * Built lazily on the first byExtension call; threads racing there may each build a map, the
     * last write is kept, and every build holds the same entries.
     */
    private static volatile Map<String, ExtractFileType> suffixIndex = null;

    private final String[] suffixes;
    private final List<Pair<String>> commentDelimiters;

    ExtractFileType(String suffixes, String... commentDelimiters) {
        suffixes = suffixes.trim();
        // An empty suffix string yields no suffixes, so DEFAULT and FOLDED never enter the
        // extension index.
        this.suffixes = suffixes.isEmpty() ? new String[0] : suffixes.split(" ");
        this.commentDelimiters = Arrays.stream(commentDelimiters).map(String::trim)
                .map(CodeSplitUtil::fieldsDestruct).collect(Collectors.toList());
    }

    /**
     * 根据文件的后缀查找对应的代码提取文件类型
     *
     * @param path 文件路径
     * @return 文件类型，若未定义则返回 {@code DEFAULT} 类型
     */
    public static ExtractFileType byExtension(String path) {
        Map<String, ExtractFileType> index = suffixIndex;
        if (index == null) {
            index = new HashMap<>();
            for (ExtractFileType type : values()) {
                for (String suffix : type.getSuffixes()) {
                    index.put(suffix, type);
                }
            }
            suffixIndex = index;
        }
        if (!((path == null) || path.isEmpty())) {
            if (path.lastIndexOf('.') >= 0) {
                // The extension is whatever follows the last dot, compared case-sensitively:
                // "a.min.js" gives "js" and JS, while "A.JAVA" or "dir.v/file" finds nothing and
                // falls through to DEFAULT.
                String extension = path.substring(path.lastIndexOf('.') + 1);
                ExtractFileType type = index.get(extension);
                if (type != null) {
                    return type;
                }
            }
        }
        return DEFAULT;
    }

    /**
     * 使用当前文件类型的默认注释方案对源码文本进行封装
     * <p>
     * 行注释逐行添加前缀，块注释则整体包裹源码
     *
     * @param message 被注释的源码内容
     * @return 封装后的注释文本
     */
    public String wrapComment(String message) {
        message = StringUtils.defaultString(message);
        // A trailing line break is added so the last prefixed line or the closing delimiter ends
        // its own line; empty text gets none.
        if (!(message.isEmpty() || message.endsWith("\n") || message.endsWith("\r"))) {
            message += System.lineSeparator();
        }
        Pair<String> delimiter = this.commentDelimiters.get(0);
        if (delimiter.getRight().isEmpty()) {
            return CodeSplitUtil.linesOf(message).stream()
                    .map(line -> delimiter.getLeft() + line)
                    .collect(Collectors.joining());
        } else {
            Pattern regexpDelimiter = Pattern.compile(Pattern.quote(delimiter.getLeft())
                    + '|' + Pattern.quote(delimiter.getRight()));
            return Arrays.stream(regexpDelimiter.split(message, -1))
                    .collect(Collectors.joining(delimiter.getRight() + delimiter.getLeft(),
                            delimiter.getLeft() + System.lineSeparator(), delimiter.getRight() + System.lineSeparator()));
        }
    }

    public String[] getSuffixes() {
        return this.suffixes;
    }

    public List<Pair<String>> getCommentDelimiters() {
        return this.commentDelimiters;
    }

}

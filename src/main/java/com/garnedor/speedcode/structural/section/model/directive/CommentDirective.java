/*
 * Parses and rebuilds the text of a directive written inside a code comment. parse splits the text
 * on whitespace: the first field is the verb, and later fields become positional arguments or
 * flags until a field starting with # makes the rest of the text the comment. represent writes the
 * directive back, choosing -- or - for each flag. parse never sets the line number, which stays 0
 * until setLine is called.
 */
package com.garnedor.speedcode.structural.section.model.directive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注释中的指令，形如 {@code @begin custom:data --merge # 说明}：
 * {@code @} 后为指令名，其后以空白分隔的是参数；{@code --name} 或 {@code --name=value} 为长参数名的标志，
 * {@code -n} 为短参数名的标志；以 {@code #} 开头的字段及其后的内容为说明。
 */
public class CommentDirective {
    private static final String PREFIX = "@";
    private static final String COMMENT = "#";
    private static final Pattern FIELD = Pattern.compile("\\S+");

    private final String verb;
    /**
     * Not final, because the position is known only to the code that found the directive.
     */
    private int line;
    private final List<String> arguments = new ArrayList<>();
    /**
     * A LinkedHashMap keeps flags in parse order for represent; a repeated flag keeps its first
     * position but takes its last value.
     */
    private final Map<String, String> flags = new LinkedHashMap<>();
    private String comment;

    public CommentDirective(String verb) {
        this.verb = verb;
    }

    /**
     * 解析指令文本
     *
     * @param text 以 @ 开头的指令文本（不含注释定界符）
     * @return 指令
     */
    public static CommentDirective parse(String text) {
        // Surrounding whitespace is trimmed and at most one leading @ is removed, so text without
        // @ parses the same way.
        String body = text.trim();
        if (body.startsWith(PREFIX)) {
            body = body.substring(PREFIX.length());
        }
        Matcher matcher = FIELD.matcher(body);
        // Empty or blank text gives an empty verb and nothing else.
        CommentDirective directive = new CommentDirective(matcher.find() ? matcher.group() : "");
        while (matcher.find()) {
            String field = matcher.group();
            if (field.startsWith(COMMENT)) {
                // The comment is cut from the raw body after the #, so inner spacing survives;
                // "begin x # a  b" gives the comment "a  b".
                directive.setComment(body.substring(matcher.start() + COMMENT.length()).trim());
                break;
            } else if (field.startsWith("--") && field.length() > 2) {
                int equals = field.indexOf('=');
                // A name is required before the '=': "--a=1" gives flag a with value 1, and a
                // later '=' stays in the value, while "--=x" becomes flag "=x" with an empty
                // value.
                if (equals > 2) {
                    directive.putFlag(field.substring(2, equals), field.substring(equals + 1));
                } else {
                    directive.putFlag(field.substring(2), "");
                }
            } else if (field.startsWith("-") && field.length() > 1 && !field.startsWith("--")) {
                // "-m" gives flag m with an empty value; a lone "-" or "--" falls through to the
                // arguments.
                directive.putFlag(field.substring(1), "");
            } else {
                directive.putArgument(field);
            }
        }
        return directive;
    }

    /**
     * @return 指令文本，可经 {@link #parse(String)} 还原
     */
    public String represent() {
        StringBuilder builder = new StringBuilder(PREFIX).append(verb);
        for (String argument : arguments) {
            builder.append(' ').append(argument);
        }
        for (Map.Entry<String, String> flag : flags.entrySet()) {
            // -- is used when the flag has a value or its name is longer than one character
            // without '='; so m gives "-m", merge gives "--merge", m=v gives "--m=v", and the name
            // "=x" is written as "-=x", which parses back to "=x".
            boolean longName = !flag.getValue().isEmpty() || (flag.getKey().length() > 1 && flag.getKey().indexOf('=') < 0);
            builder.append(' ').append(longName ? "--" : "-").append(flag.getKey());
            if (!flag.getValue().isEmpty()) {
                builder.append('=').append(flag.getValue());
            }
        }
        // A null or empty comment is left out.
        if (comment != null && !comment.isEmpty()) {
            builder.append(' ').append(COMMENT).append(' ').append(comment);
        }
        return builder.toString();
    }

    public String getVerb() {
        return verb;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * @param index 参数序号，从0开始
     * @return 参数，不存在时为 {@code null}
     */
    public String getArgument(int index) {
        return index < arguments.size() ? arguments.get(index) : null;
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public void putArgument(String argument) {
        arguments.add(argument);
    }

    /**
     * @param name 标志名
     * @return 标志的值，无值的标志为空字符串，不存在时为 {@code null}
     */
    public String getFlag(String name) {
        return flags.get(name);
    }

    public void putFlag(String name, String value) {
        // A null value is stored as empty text, so getFlag only tells an absent flag (null) from
        // one without a value (empty).
        flags.put(name, value == null ? "" : value);
    }

    public int getFlagCount() {
        return flags.size();
    }

    /**
     * Returns the live key view, in insertion order.
     */
    public Iterable<String> getFlagNames() {
        return flags.keySet();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

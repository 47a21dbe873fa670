/*
 * Reformats Java source by parsing it with JavaParser and printing the resulting tree, and returns
 * the input unchanged when parsing fails or reports problems.
 */
package com.garnedor.speedcode.util;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.garnedor.speedcode.common.util.ToolUtil;

/**
 * <p>
 * JAVA 代码格式化
 * </p>
 *
*/
public class JavaCodeFormatUtil {
    private JavaCodeFormatUtil(){

    }

    /**
     * 语法树解析
     * @param javaCode 源代码
     * @return 格式化后的代码，解析失败时返回原代码
     */
    public static String format(String javaCode){
        String formatStr = javaCode;
        ParseResult parseResult = new JavaParser().parse(javaCode);
        //解析成功且没有问题时才使用格式化结果
        if(parseResult.getResult().isPresent() && ToolUtil.isEmpty(parseResult.getProblems())){
            // The parsed unit's toString pretty-prints the tree, so the original layout is not
            // kept.
            formatStr = String.valueOf(parseResult.getResult().get());
        }
        return formatStr;

    }


}

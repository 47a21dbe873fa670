package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.extend.model.formula.ExtendFormulaCompileReferMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展公式工具类
 */
public class ExtendFormulaUtil {

    private ExtendFormulaUtil() {
    }

    /**
     * 页面中公式编译后需要引入的 js 方法。
     * 本程序的公式由 ComponentBindUtil 在生成的代码中以 eval 直接计算，不编译成调用外部 js 方法的代码，
     * 所以没有需要引入的方法，返回空列表。
     *
     * @param ctx 上下文
     * @return 需要引入的方法（按文件分组）
     */
    public static List<ExtendFormulaCompileReferMethod> getFormulaCompileReferJs(Ctx ctx) {
        return new ArrayList<>();
    }
}

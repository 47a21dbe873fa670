/*
 * Adds ES-module import lines to the generation context by filling a string template.
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

public class EventUtil {


    /**
     * Builds a namespace import. For example, alias "api" and path "@/api/user" give import * as
     * api from "@/api/user". The values are inserted verbatim.
     */
    public static void addCtxImport(Ctx ctx, String alias, String importPath) {
        String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
        ctx.addImports(importTemplate.replace("${name}", alias).replace("${apiFilePath}", importPath));
    }

    /**
     * Builds a default import such as import Dialog from "vant".
     */
    public static void addCtxImportWithoutAlias(Ctx ctx, String importName, String importPath) {
        String importTemplate = "import ${name} from \"${apiFilePath}\"";
        ctx.addImports(importTemplate.replace("${name}", importName).replace("${apiFilePath}", importPath));
    }
}

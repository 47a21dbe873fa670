/*
 * Compiles every .java file under the configured Java generate path in one javac run and writes
 * the classes to the compile output directory that ClassLoaderUtil reports. The class path is the
 * running program's own class path, with the caller's extra path appended when one is given. A
 * missing source directory or a source tree with no .java files ends the call without compiling.
 * When the compiler reports failure, the call either throws or only logs a warning, depending on
 * failOnError.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util;

import com.garnedor.engine.compile.util.classloader.ClassLoaderUtil;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 后端代码编译工具：将后端工程中生成的 Java 代码编译到编译输出目录，供重新加载
 */
public class CompileUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompileUtil.class);

    private CompileUtil() {
    }

    /**
     * 编译 Java 生成路径下的全部代码
     *
     * @param speedCodeProperties 配置
     * @param classPath           本程序类路径之外的类路径，可为空
     * @param failOnError         编译失败时是否抛出异常，否则只记录日志
     * @throws IOException 编译失败（failOnError 时）或读写失败
     */
    public static void compile(SpeedCodeProperties speedCodeProperties, String classPath, boolean failOnError) throws IOException {
        // If the generate path is absent or is a plain file, there is nothing to compile and the
        // call returns without creating any output directory.
        File sourceRoot = new File(speedCodeProperties.getJavaGeneratePath());
        if (!sourceRoot.isDirectory()) {
            return;
        }
        String outputPath;
        try {
            // EngineException is wrapped in IOException so callers only have to handle the
            // exception type the signature declares.
            outputPath = ClassLoaderUtil.getCompilePath();
        } catch (EngineException e) {
            throw new IOException(e);
        }
        // forceMkdir creates any missing parent directories and does nothing if the directory
        // already exists, so repeated compiles reuse the same output directory.
        FileUtils.forceMkdir(new File(outputPath));
        String fullClassPath = System.getProperty("java.class.path");
        if (ToolUtil.isNotEmpty(classPath)) {
            // The entries are joined with the platform separator (':' on Unix, ';' on Windows), so
            // the extra path is searched after the program's own entries.
            fullClassPath = fullClassPath + File.pathSeparator + classPath;
        }
        List<String> args = new ArrayList<>();
        args.add("-encoding");
        args.add("UTF-8");
        args.add("-cp");
        args.add(fullClassPath);
        args.add("-d");
        args.add(outputPath);
        Collection<File> sources = FileUtils.listFiles(sourceRoot, new String[]{"java"}, true);
        // The output directory has already been created at this point, but javac is not started
        // when there are no sources.
        if (sources.isEmpty()) {
            return;
        }
        for (File source : sources) {
            args.add(source.getAbsolutePath());
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // Null streams make javac use System.in/out/err, so compiler diagnostics go to the console
        // rather than the logger. The return value is 0 only on success.
        int result = compiler.run(null, null, null, args.toArray(new String[0]));
        if (result != 0) {
            if (failOnError) {
                throw new IOException("编译失败：" + sourceRoot.getAbsolutePath());
            }
            LOGGER.warn("编译失败：{}", sourceRoot.getAbsolutePath());
        }
    }
}

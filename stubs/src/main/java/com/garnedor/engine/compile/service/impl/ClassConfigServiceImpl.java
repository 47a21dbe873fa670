/*
 * Stand-in (stubs/) for engine.compile.service.impl.ClassConfigServiceImpl of the maker's engine, which
 * can't be had here. "Compiling" registers the class: its source is parsed (JavaParser), kept, and each
 * public method gets an invoke id.
 */

package com.garnedor.engine.compile.service.impl;

import com.garnedor.engine.compile.model.ClassResponse;
import com.garnedor.engine.compile.service.ClassConfigService;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.util.IdGenerateUtils;
import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 外部方法类的登记
 */
@Service
public class ClassConfigServiceImpl implements ClassConfigService {

    /**
     * 登记的方法：调用id -> 类名#方法名
     */
    private final Map<String, String> methods = new LinkedHashMap<>();

    /**
     * 登记的源码：类名 -> 源码
     */
    private final Map<String, String> sources = new LinkedHashMap<>();

    @Override
    public synchronized List<ClassResponse> compileClass(String javaSource, String group) throws EngineException {
        CompilationUnit unit;
        try {
            unit = StaticJavaParser.parse(javaSource);
        } catch (ParseProblemException e) {
            throw new EngineException("类源码无法解析：" + e.getMessage());
        }
        if (unit.getTypes().isEmpty()) {
            throw new EngineException("源码中没有类");
        }
        TypeDeclaration<?> type = unit.getType(0);
        String className = type.getFullyQualifiedName().orElse(type.getNameAsString());
        sources.put(className, javaSource);
        List<ClassResponse> responses = new ArrayList<>();
        for (MethodDeclaration method : type.getMethods()) {
            if (method.isPublic()) {
                ClassResponse response = new ClassResponse();
                response.setInvokeId(IdGenerateUtils.getId().toString());
                response.setMethodName(method.getNameAsString());
                methods.put(response.getInvokeId(), className + "#" + response.getMethodName());
                responses.add(response);
            }
        }
        return responses;
    }
}

/*
 * Holds one variable entry of a workflow execution or task listener as four strings: a variable
 * name, its value, a custom field and an expression. Each getter returns its field and each setter
 * replaces it, with no checks. Every field is null until it is set.
 */
package com.garnedor.speedcode.flowmodel;

/**
 * 工作流流程模型的执行（任务）监听器字段类
 */
public class ExeListenerVariables {

    /**
     * 变量名
     */
    private String fileName;

    /**
     * 变量值
     */
    private String characterVal;

    /**
     * 自定义字段
     */
    private String character;

    /**
     * 表达式(#{ h})
     */
    private String expression;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCharacterVal() {
        return characterVal;
    }

    public void setCharacterVal(String characterVal) {
        this.characterVal = characterVal;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}

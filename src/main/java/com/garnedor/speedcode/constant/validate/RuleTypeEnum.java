/*
 * Maps validation rule names to the annotation text and the fully qualified class to import for
 * it. Each lookup by name scans the constants in declaration order and returns the first match, or
 * an empty string when nothing matches. The setters change the shared constant, so every later
 * lookup sees the change.
 */
package com.garnedor.speedcode.constant.validate;

public enum RuleTypeEnum {
    NOTNULL("notNull","@NotNull","javax.validation.constraints.NotNull"),
    NULL("null","@Null","javax.validation.constraints.Null"),
    REQUIRED("required","@NotEmpty","javax.validation.constraints.NotEmpty"),
    DIGITS("digits","@Digits","javax.validation.constraints.Digits"),
    URL("url","@URL","org.hibernate.validator.constraints.URL"),
    EMAIL("email","@Email","javax.validation.constraints.Email"),
    LENGTH("length","@Length","org.hibernate.validator.constraints.Length"),
    PATTERN("pattern","@Pattern","javax.validation.constraints.Pattern"),
    SIZE("size","@Size ","javax.validation.constraints.Size"),
    PAST("past","@Past","javax.validation.constraints.Past"),
    FUTURE("future","@Future","javax.validation.constraints.Future"),
    VALID("valid","@Valid","javax.validation.Valid");

    private String name;
    private String value;

    private String jarImport;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getJarImport() {
        return jarImport;
    }

    public void setJarImport(String jarImport) {
        this.jarImport = jarImport;
    }

    RuleTypeEnum(String name, String value,String jarImport) {
        this.name = name;
        this.value = value;
        this.jarImport=jarImport;
    }

    /**
     * 根据name获取值
     * @return String
     * @param name name
     */
    public static String getValueByName(String name){
        for (RuleTypeEnum value : RuleTypeEnum.values()) {
            // The constant's own name is the receiver of equals, so a null argument matches
            // nothing; the match is case-sensitive, so notNull matches but NotNull does not.
            if(value.name.equals(name)){
                return value.value;
            }
        }
        // An unknown name yields an empty string, not null; for example, email gives @Email but
        // mail gives "".
        return "";
    }

    /**
     * 根据name获取需要导入的类
     * @param name name
     * @return String
     */
    public static String getJarImportByName(String name){
        // This is the same scan as getValueByName but returns the import path; for example, length
        // gives org.hibernate.validator.constraints.Length.
        for (RuleTypeEnum value : RuleTypeEnum.values()) {
            if(value.name.equals(name)){
                return value.jarImport;
            }
        }
        return "";
    }
}

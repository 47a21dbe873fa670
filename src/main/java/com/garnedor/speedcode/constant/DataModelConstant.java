/*
 * Gathers the string constants used as variable names in data models: one-letter model type codes,
 * relation words, accessor prefixes and brackets, API names and remote channel kinds. Every member
 * is static final, so the class only serves as a shared lookup of fixed text.
 */
package com.garnedor.speedcode.constant;

/**
 * 数据模型中的变量名
 */
public class DataModelConstant {
    /**
     * 物理模型类型：t
     */
    public static final String PHYSICAL_TYPE_MODEL = "t";
    /**
     * 逻辑模型类型：l
     */
    public static final String LOGICAL_TYPE_MODEL = "l";
    /**
     * 无模型类型：n
     */
    public static final String NOME_TYPE_MODEL = "n";
    /**
     * 公共模型类型：c
     */
    public static final String RELATE_TO_COMMON_MODEL = "c";
    /**
     * 远程模型类型：r
     */
    public static final String REMOTE_TYPE_MODEL = "r";


    public static final String PRIMARY = "primary";
    public static final String ASSOCIATION = "association";
    public static final String COLLECTION = "collection";
    public static final String MULTI = "multi";
    public static final String GAIN = "gain";



    /**
     * Accessor prefixes; with BRACKET they can form call text such as get + Name + () giving
     * getName().
     */
    public static final String GET = "get";
    public static final String SET = "set";

    public static final String LEFT_BRACKET = "(";

    public static final String RIGHT_BRACKET = ")";

    /**
     * BRACKET equals LEFT_BRACKET followed by RIGHT_BRACKET, an empty argument list.
     */
    public static final String BRACKET = "()";

    /**
     * 远程模型api
     */
    public static final String REMOTE_VISITOR = "RemoteModelApi";
    /**
     * 公共模型api
     */
    public static final String COMMON_VISITOR = "CommonModelApi";

    /**
     * 远程模型api-数据库
     */
    public static final String DATABASE = "DATABASE";
    /**
     * 远程模型api-restful
     */
    public static final String RESTFUL = "RESTFUL";
    /**
     * 远程模型api-websocket
     */
    public static final String WEBSOCKET = "WEBSOCKET";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private DataModelConstant() {
    }

}

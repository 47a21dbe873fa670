/*
 * Describes a value a generated component renders: its data type, whether the item is writable or
 * read-only, and the code text that produces the value. The nested enums list the allowed types,
 * sources and data set object kinds, and the string setter converts a type value through
 * DataTypeEnum.of.
 */
package com.garnedor.speedcode.codegenerator.core.model;

/**
 * <p>
 * 组件数据：数据类型、数据来源及其取值代码
 * </p>
 */
public class ComponentData {

    /**
     * 空数据
     */
    public static final ComponentData EMPTY_DATA = new ComponentData(DataTypeEnum.NULL, DataItemSourceEnum.DATA, "''");

    private DataTypeEnum dataType;

    private DataItemSourceEnum dataItemSource;

    /**
     * Source-code text emitted where the value is read, not the value itself.
     */
    private String renderValue;

    public ComponentData() {
    }

    public ComponentData(DataTypeEnum dataType, DataItemSourceEnum dataItemSource, String renderValue) {
        this.dataType = dataType;
        this.dataItemSource = dataItemSource;
        this.renderValue = renderValue;
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    /**
     * @param dataType 数据类型的值，如 array（对象数组）
     */
    public void setDataType(String dataType) {
        // Unknown or null strings leave dataType null instead of throwing; for example, "array"
        // gives ARRAY_OBJECT but "Array" gives null, because matching is case-sensitive.
        this.dataType = DataTypeEnum.of(dataType);
    }

    public DataItemSourceEnum getDataItemSource() {
        return dataItemSource;
    }

    public void setDataItemSource(DataItemSourceEnum dataItemSource) {
        this.dataItemSource = dataItemSource;
    }

    public String getRenderValue() {
        return renderValue;
    }

    public void setRenderValue(String renderValue) {
        this.renderValue = renderValue;
    }

    /**
     * 数据类型
     */
    public enum DataTypeEnum {
        STRING("string"),
        NULL("null"),
        /**
         * "array" means an array of objects; arrays of primitive values use "arrayPrimary".
         */
        ARRAY_OBJECT("array"),
        ARRAY_PRIMARY("arrayPrimary"),
        INTEGER("int"),
        OBJECT("object"),
        TREE_OBJECT("treeObject"),
        DATE("date"),
        DOUBLE("double"),
        BOOLEAN("boolean");

        private final String value;

        DataTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * 按值取数据类型，没有时为 null
         */
        public static DataTypeEnum of(String value) {
            // Linear scan over the constants; a constant's value never equals null, so a null
            // argument falls through to the null return.
            for (DataTypeEnum dataTypeEnum : values()) {
                if (dataTypeEnum.value.equals(value)) {
                    return dataTypeEnum;
                }
            }
            return null;
        }
    }

    /**
     * 数据来源：可读写的数据 / 只读
     */
    public enum DataItemSourceEnum {
        DATA,
        READONLY
    }

    /**
     * 数据集对象类型
     */
    public enum DataSetObjectTypeEnum {
        DATA_MODEL("dataModel"),
        OBJECT("object");

        private final String value;

        DataSetObjectTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

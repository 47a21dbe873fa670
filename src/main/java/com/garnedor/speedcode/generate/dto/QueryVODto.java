/*
 * Collects everything a template needs to render one query VO class: naming fields, the field
 * descriptors, the import set, and the annotation and validation-group maps. Callers fill it
 * through setters or the add methods. Each add method creates its collection on first use.
 * addVOField also registers the column type's import, so imports follow the fields. The annotation
 * merges change stored sets in place, so a map handed in earlier can see later additions.
 */
package com.garnedor.speedcode.generate.dto;

import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * QueryVO模板生成实体类
 * </p>
 *
 */
public class QueryVODto {

    /**
     * 模型id
     */
    private String id;

    /**
     * 类名
     */
    private String name;

    /**
     * 包路径信息
     */
    private String packageInfo;

    /**
     * 注释
     */
    private String comment;

    /**
     * 实体继承名
     */
    private String entityName;

    /**
     * 当前模型的字段
     */
    private List<QueryVOFieldDto> queryVOFieldDtos;

    /**
     * 模板的字段生成的import
     */
    private Set<String> imports;

    /**
     * 当前地址的当前模型的所有字段的注解
     */
    private Map<String, Set<String>> currentAnnotations;

    /**
     * 当前地址的子模型的当前字段的注解
     */
    private Map<String, Map<String, Set<String>>> childAnnotations;

    /**
     * 当前模型的生成import
     */
    private String importInfo;

    /**
     * 当前地址的当前模型的所有字段的verify分组
     */
    private List<String> groupsInterfaces;

    /**
     * Exposed as the bean property dataModel through isDataModel and setDataModel, following the
     * boolean getter convention.
     */
    private boolean isDataModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public List<QueryVOFieldDto> getQueryVOFieldDtos() {
        return queryVOFieldDtos;
    }

    public void setQueryVOFieldDtos(List<QueryVOFieldDto> queryVOFieldDtos) {
        this.queryVOFieldDtos = queryVOFieldDtos;
    }

    public Set<String> getImports() {
        return imports;
    }

    public void setImports(Set<String> imports) {
        this.imports = imports;
    }


    /**
     * Computed from name on each call rather than stored, so it always reflects the latest
     * setName.
     */
    public String getEnName() {
        return SpeedCodeStringUtil.underlineToCamel(name);
    }

    public String getImportInfo() {
        return importInfo;
    }

    public void setImportInfo(String importInfo) {
        this.importInfo = importInfo;
    }

    /**
     * Creates the set lazily when ToolUtil.isEmpty judges it empty, which also swaps out an empty
     * set given to setImports. Being a HashSet, it drops duplicate imports and keeps no order.
     */
    public void addImport(String imp){
        if (ToolUtil.isEmpty(imports)){
            imports = new HashSet<>();
        }
        imports.add(imp);
    }



    /**
     * Uses the same lazy creation as addImport, then copies every element of the argument into the
     * held set without retaining the argument. A null argument throws from addAll.
     */
    public void addImports(Set<String> imports) {
        if (ToolUtil.isEmpty(this.imports)){
            this.imports = new HashSet<>();
        }
        this.imports.addAll(imports);
    }



    public boolean isDataModel() {
        return isDataModel;
    }

    public void setDataModel(boolean dataModel) {
        isDataModel = dataModel;
    }

    /**
     * Appends the field, then adds its column type's import only when both the type and its
     * importT are non-null. The argument must be non-null because its getter is called.
     */
    public void addVOField(QueryVOFieldDto queryVOFieldDto){
        if (ToolUtil.isEmpty(queryVOFieldDtos)){
            queryVOFieldDtos = new ArrayList<>();
        }
        queryVOFieldDtos.add(queryVOFieldDto);
        if (null != queryVOFieldDto.getDbColumnType() && null != queryVOFieldDto.getDbColumnType().getImportT()){
            this.addImport(queryVOFieldDto.getDbColumnType().getImportT());
        }
    }

    public Map<String, Set<String>> getCurrentAnnotations() {
        return currentAnnotations;
    }

    public void setCurrentAnnotations(Map<String, Set<String>> currentAnnotations) {
        this.currentAnnotations = currentAnnotations;
    }

    public Map<String, Map<String, Set<String>>> getChildAnnotations() {
        return childAnnotations;
    }

    public void setChildAnnotations(Map<String, Map<String, Set<String>>> childAnnotations) {
        this.childAnnotations = childAnnotations;
    }

    public List<String> getGroupsInterfaces() {
        return groupsInterfaces;
    }

    public void setGroupsInterfaces(List<String> groupsInterfaces) {
        this.groupsInterfaces = groupsInterfaces;
    }

    /**
     * When nothing is held yet, the given map is stored by reference. Otherwise only fields
     * already present are merged: with {a=[X]} held and {a=[Y], b=[Z]} given, the result is {a=[X,
     * Y]} and b is not added. Every pair of entries is compared, so cost grows with the product of
     * the two sizes.
     */
    public void addCurrentAnnotations(Map<String, Set<String>> currentAnnotations) {
        if (ToolUtil.isEmpty(this.currentAnnotations)){
            this.currentAnnotations = currentAnnotations;
        } else {
            this.currentAnnotations.forEach((field,annotations) ->
                    currentAnnotations.forEach((newField,newAnnotations) -> {
                        if (field.equals(newField)){
                            annotations.addAll(newAnnotations);
                        }
                    }));
        }
    }

    /**
     * Applies the same rule one level deeper. An outer key, and then an inner field, must exist in
     * both maps for annotations to merge. New keys or fields are not added, and a first call
     * stores the given map by reference.
     */
    public void addChildAnnotations(Map<String, Map<String, Set<String>>> childAnnotations) {
        if (ToolUtil.isEmpty(this.childAnnotations)){
            this.childAnnotations = childAnnotations;
        } else {
            for (String key: this.childAnnotations.keySet()){
                for (String newKey : childAnnotations.keySet()){
                    if (key.equals(newKey)){
                        Map<String, Set<String>> annotationMap = this.childAnnotations.get(key);
                        Map<String, Set<String>> newAnnotationMap = childAnnotations.get(newKey);
                        annotationMap.forEach((field,annotations) -> newAnnotationMap.forEach((newField,newAnnotations) -> {
                            if (field.equals(newField)){
                                annotations.addAll(newAnnotations);
                            }
                        }));
                    }
                }
            }
        }
    }

    /**
     * This is a list, so repeated groups are kept in call order. An empty held list is replaced
     * before appending.
     */
    public void addGroupsInterfaces(List<String> groupsInterfaces) {
        if (ToolUtil.isEmpty(this.groupsInterfaces)){
            this.groupsInterfaces = new ArrayList<>();
        }
        this.groupsInterfaces.addAll(groupsInterfaces);
    }
}

/*
 * A plain bean describing one operation of a data model: its id, name, type list, API setting,
 * parameter validations, entry parameter and return value. The params map serves two roles.
 * getParams() creates it on demand and stamps the current name and type into it. isProc() and
 * isSummary() read boolean flags from it without changing it.
 */
package com.garnedor.speedcode.datasource.model.code;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.apiSetting.ApiSetting;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DataModelOperation {

    private String id;

    private String name;

    private List<String> type;

    private Map<String, Object> params;

    private List<String> annotations;

    private ApiSetting api;

    private List<ParamValidation> paramValidations;

    private String enterParam;

    private String returnValue;

    public ApiSetting getApi(){
        return api;
    }

    public List<ParamValidation> getParamValidations() {
        return paramValidations;
    }

    public void setParamValidations(List<ParamValidation> paramValidations) {
        this.paramValidations = paramValidations;
    }

    public void setApi(ApiSetting api){
        this.api = api;
    }

    public List<String> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<String> annotations) {
        this.annotations = annotations;
    }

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

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it persist in this
     * object. If ToolUtil reports the map empty, a fresh HashMap replaces it. On every call the
     * "name" and "type" entries are overwritten with the current fields, so a name set later shows
     * up on the next call.
     */
    public Map<String, Object> getParams() {
        if (ToolUtil.isEmpty(params)) {
            this.params = new HashMap<>();
        }
        this.params.put("name", this.name);
        this.params.put("type", this.type);
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getEnterParam() {
        return enterParam;
    }

    public void setEnterParam(String enterParam) {
        this.enterParam = enterParam;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * Reads the params field directly rather than calling getParams(), so it never creates the map
     * or adds name/type to it. A null map or a missing "isProc" entry gives false. The value goes
     * through toString() and Boolean.valueOf, so Boolean true or the string "TRUE" give true,
     * while 1 or "yes" give false.
     */
    public boolean isProc() {
        return Optional.ofNullable(params).map(e -> e.get("isProc")).map(e -> Boolean.valueOf(e.toString())).orElse(false);
    }

    /**
     * Same lookup as isProc() but for the "processSummary" key. A null map, a missing key or any
     * value whose text is not "true" (ignoring case) yields false.
     */
    public boolean isSummary() {
        return Optional.ofNullable(params).map(e -> e.get("processSummary")).map(e -> Boolean.valueOf(e.toString())).orElse(false);
    }
}

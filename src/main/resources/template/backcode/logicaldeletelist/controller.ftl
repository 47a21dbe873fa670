    /**
     * ${table.comment!table.name} 逻辑删除：${name}
     */
    ${businessLog!}
    @PutMapping("/${name}")
    public boolean ${name}(@org.springframework.web.bind.annotation.RequestBody java.util.List<String> ids) {
        return ${table.serviceEnName}.${name}(ids);
    }

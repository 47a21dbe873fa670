    /**
     * 级联 ${name}：修改关联的数据
     */
    int ${modifyName}(@Param("${cascade.name}") ${cascade.entityName} ${cascade.EName});

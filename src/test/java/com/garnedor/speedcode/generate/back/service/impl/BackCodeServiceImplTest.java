/*
 * Checks back-end code generation for data models. Each test stores one or more models through
 * DataCellInfoService in a temp workspace, asks BackCodeService to generate, and inspects the
 * returned CodeGenerateInfo list by file type or file path. The first test compiles every
 * generated .java file in memory with the JDK compiler, adding stub sources for the platform
 * classes the generated code imports, and then parses the mapper XML. The next two tests look for
 * exact SQL fragments built from condition groups, Having filters and a one-to-many relation, and
 * the last generates from a page instead of a model id. All tests share one context and workspace,
 * so each uses its own model ids.
 */
package com.garnedor.speedcode.generate.back.service.impl;

import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.back.service.BackCodeService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 数据模型（两个字段；查询、新增、删除操作）生成的后端代码能作为 Java 编译
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class BackCodeServiceImplTest {

    /**
     * 生成代码引用的宿主平台类（目标工程里才有），只为编译给出最小声明
     */
    private static final Map<String, String> HOST = Map.of(
            "com.garnedor.hussar.common.annotion.BussinessLog",
            "package com.garnedor.hussar.common.annotion; public @interface BussinessLog {"
                    + " String key(); com.garnedor.hussar.core.log.type.BussinessLogType type(); String value(); Class<?> dict(); }",
            "com.garnedor.hussar.core.log.type.BussinessLogType",
            "package com.garnedor.hussar.core.log.type; public enum BussinessLogType { QUERY, SAVEORUPDATE, DELETE }",
            "com.garnedor.hussar.core.log.LogObjectHolder", "package com.garnedor.hussar.core.log; public class LogObjectHolder { }",
            "com.garnedor.hussar.core.util.SpringContextHolder", "package com.garnedor.hussar.core.util; public class SpringContextHolder { }",
            "com.garnedor.hussar.bsp.constant.Constants", "package com.garnedor.hussar.bsp.constant; public class Constants { }");

    /**
     * Two fields, the primary key id and userName, read from ID and USER_NAME of table USER_INFO,
     * plus three operations: a paginated query, save of type InsertOrUpdate and remove of type
     * Delete. The last test reuses this text by replacing its ids and names.
     */
    private static final String MODEL = "{\"id\":\"userModel\",\"name\":\"user_info\",\"comment\":\"用户\",\"type\":\"t\","
            + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"USER_INFO\","
            + "\"sourceDataModelIds\":[{\"modelId\":\"userModel\",\"showModelId\":\"userModel\"}],\"dataSets\":[],"
            + "\"fields\":[{\"name\":\"id\",\"comment\":\"主键\",\"dataType\":\"string\",\"usage\":\"primary\","
            + "\"sourceDataModelId\":\"userModel\",\"sourceFieldName\":\"ID\"},"
            + "{\"name\":\"userName\",\"comment\":\"名称\",\"dataType\":\"string\","
            + "\"sourceDataModelId\":\"userModel\",\"sourceFieldName\":\"USER_NAME\"}],"
            + "\"operations\":[{\"id\":\"o1\",\"name\":\"query\",\"type\":[\"Query\"],\"annotations\":[],\"params\":{\"isPagination\":true}},"
            + "{\"id\":\"o2\",\"name\":\"save\",\"type\":[\"InsertOrUpdate\"],\"annotations\":[]},"
            + "{\"id\":\"o3\",\"name\":\"remove\",\"type\":[\"Delete\"],\"annotations\":[]}]}";

    /**
     * Set by the property source and later reused as the parent of the compiler's output folder.
     */
    private static Path workspace;

    @Autowired
    private DataCellInfoService dataCellInfoService;

    @Autowired
    private BackCodeService backCodeService;

    @Autowired
    private PageInfoService pageInfoService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-back");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    @Test
    void dataModelGeneratesCompilableJava() throws Exception {
        DataCellInfo model = new DataCellInfo();
        model.setId("userModel");
        model.setName("user_info");
        model.setParentId("#");
        model.setType("DataModel");
        model.setData(MODEL);
        // The model is stored first, because generate below is given nothing but its id.
        dataCellInfoService.create(model);

        List<CodeGenerateInfo> files = backCodeService.generate("userModel", null, null);
        List<String> types = files.stream().map(CodeGenerateInfo::getFileType).collect(Collectors.toList());
        // On failure the message lists the file types actually produced.
        assertTrue(types.containsAll(Arrays.asList("entity", "dict", "controller", "service", "serviceImpl", "mapper", "xml", "js")), types.toString());

        List<JavaFileObject> sources = new ArrayList<>();
        for (CodeGenerateInfo file : files) {
            // Only .java outputs are compiled; the xml output is checked further down.
            if (file.getFileWriteRelativePath().endsWith(".java")) {
                sources.add(source(file.getFileWriteRelativePath(), file.getFileContent()));
            }
        }
        // A stub's path comes from its qualified name, so a.b.C becomes a/b/C.java. The path must
        // end in the class name because the compiler rejects a public type whose file object is
        // named otherwise.
        HOST.forEach((name, code) -> sources.add(source(name.replace('.', '/') + ".java", code)));
        String controller = content(files, "controller");
        // Controller methods are named after the model's operations query, save and remove.
        assertTrue(controller.contains("public ApiResponse<?> query(") && controller.contains("public ApiResponse<?> save(")
                && controller.contains("public ApiResponse<?> remove("), controller);

        // This needs a JDK: on a runtime without javac it returns null and the next call throws.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        Path out = Files.createDirectories(workspace.resolve("classes"));
        try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
            // -proc:none keeps annotation processors on the classpath from running. Reusing the
            // test's own classpath lets the generated code resolve the library types it imports,
            // while platform-only types come from the stubs.
            List<String> options = Arrays.asList("-proc:none", "-d", out.toString(), "-classpath", System.getProperty("java.class.path"));
            // A null writer sends extra compiler output to System.err, and null class names mean
            // no classes are handed to annotation processors. call returns false if any error was
            // reported, and the diagnostics then become the failure message.
            boolean compiled = compiler.getTask(null, fileManager, diagnostics, options, null, sources).call();
            assertTrue(compiled, diagnostics.getDiagnostics().toString());
        }
        // user_info becomes UserInfo, so the compiled controller must exist as
        // UserInfoController.class in its package folder under the output directory.
        assertTrue(Files.exists(out.resolve("com/garnedor/hussar/controller/UserInfoController.class")));

        // mapper xml 是合法的 XML，查询语句读的是模型的表
        String xml = content(files, "xml");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Stops the JDK parser from fetching an external DTD named by a DOCTYPE, so parsing does
        // not depend on the network.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        assertEquals("mapper", factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getTagName());
        // T1 is the alias of the model's own table USER_INFO in the generated select.
        assertTrue(xml.contains("FROM USER_INFO T1"), xml);
    }

    /**
     * 生成的查询 SQL：括号组之后的条件用括号组自己的连接词（or）接上；数值计算的两个过滤条件只有一个 Having
     */
    @Test
    void queryJoinsConditionGroupAndHavingFiltersRightly() throws Exception {
        // One condition group, joined by or, holds a title = row and is followed by a plain id =
        // row joined by and. The stat aggregate groups by title, counts id, and filters the count
        // with > 1 and < 9.
        String model = "{\"id\":\"bookModel\",\"name\":\"book_info\",\"comment\":\"书\",\"type\":\"t\","
                + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"BOOK_INFO\","
                + "\"sourceDataModelIds\":[{\"modelId\":\"bookModel\",\"showModelId\":\"bookModel\"}],"
                + "\"dataSets\":[{\"id\":\"ds1\",\"name\":\"bookQuery\",\"dataSetObject\":{\"objectType\":\"dataModel\"}}],"
                + "\"fields\":[{\"name\":\"id\",\"comment\":\"主键\",\"dataType\":\"string\",\"usage\":\"primary\","
                + "\"sourceDataModelId\":\"bookModel\",\"sourceFieldName\":\"ID\"},"
                + "{\"name\":\"title\",\"comment\":\"书名\",\"dataType\":\"string\","
                + "\"sourceDataModelId\":\"bookModel\",\"sourceFieldName\":\"TITLE\"}],"
                + "\"queryConditions\":[{\"name\":\"byTitleOrId\",\"fromDataSet\":\"ds1\",\"fields\":["
                + "{\"type\":\"child\",\"connect\":\"or\",\"children\":[{\"type\":\"row\",\"connect\":\"and\",\"symbol\":\"=\","
                + "\"queryAttrName\":\"title\",\"fromModelId\":\"bookModel\",\"fromModelField\":\"title\"}]},"
                + "{\"type\":\"row\",\"connect\":\"and\",\"symbol\":\"=\",\"queryAttrName\":\"id\","
                + "\"fromModelId\":\"bookModel\",\"fromModelField\":\"id\"}]}],"
                + "\"aggregateFunctions\":[{\"name\":\"stat\",\"group\":[{\"aggregateField\":\"title\",\"fromModelId\":\"bookModel\"}],"
                + "\"returnFields\":[{\"name\":\"total\",\"aggregateType\":\"count\",\"aggregateField\":\"id\",\"fromModelId\":\"bookModel\"}],"
                + "\"filterObjects\":[{\"name\":\"cnt\",\"fields\":[{\"type\":\"row\",\"symbol\":\"COUNT\",\"queryAttrName\":\"id\",\"fromModelId\":\"bookModel\"}]}],"
                + "\"filter\":[{\"type\":\"row\",\"queryAttrName\":\"cnt\",\"symbol\":\">\",\"filterValue\":\"1\",\"connect\":\"and\"},"
                + "{\"type\":\"row\",\"queryAttrName\":\"cnt\",\"symbol\":\"<\",\"filterValue\":\"9\",\"connect\":\"and\"}]}],"
                + "\"operations\":[{\"id\":\"o1\",\"name\":\"query\",\"type\":[\"Query\"],\"annotations\":[],"
                + "\"params\":{\"selectCondition\":\"byTitleOrId\"}},"
                + "{\"id\":\"o2\",\"name\":\"stat\",\"type\":[\"Query\"],\"annotations\":[],\"params\":{\"aggregateFunction\":\"stat\"}}]}";
        DataCellInfo cell = new DataCellInfo();
        cell.setId("bookModel");
        cell.setName("book_info");
        cell.setParentId("#");
        cell.setType("DataModel");
        cell.setData(model);
        dataCellInfoService.create(cell);

        String xml = content(backCodeService.generate("bookModel", null, null), "xml");
        // The id row's own connect is and, yet it follows a group, so the expected text joins it
        // with the group's or right after the closing trim.
        assertTrue(xml.contains("</trim>\n<if test=\"bookInfo.id != '' and bookInfo.id != null\">\n  or T1.ID = #{bookInfo.id}"), xml);
        // Limit -1 keeps trailing empty pieces, so the number of pieces minus one counts
        // occurrences even at the end. For example, one Having yields two pieces, which gives a
        // count of 1.
        assertEquals(1, xml.split("Having", -1).length - 1, xml);
        // The comparison signs are XML-escaped as &gt; and &lt;, and both filters sit under the
        // single Having, joined by AND.
        assertTrue(xml.contains("Having (COUNT(T1.ID)) &gt; 1\nAND (COUNT(T1.ID)) &lt; 9"), xml);
    }

    /**
     * 一对多关联的关联条件以括号组开头（主子模型 dept + emp）：代码照常生成，括号内外的关联字段都传给子查询，
     * 子查询的 WHERE 不以连接词开头，括号组之后的条件用括号组自己的连接词（or）接上
     */
    @Test
    void collectionRelationWithConditionGroupGenerates() throws Exception {
        // dept's relationship r1 to emp is a collection. Its relation list starts with a group
        // (connect or) holding ID = DEPT_ID, followed by a NAME = DEPT_NAME row.
        save("deptModel", "{\"id\":\"deptModel\",\"name\":\"dept\",\"comment\":\"部门\",\"type\":\"t\","
                + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"DEPT\",\"dataSets\":[],\"operations\":[],"
                + "\"sourceDataModelIds\":[{\"modelId\":\"deptModel\",\"showModelId\":\"deptModel\"}],"
                + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"deptModel\",\"sourceFieldName\":\"ID\"},"
                + "{\"name\":\"name\",\"dataType\":\"string\",\"sourceDataModelId\":\"deptModel\",\"sourceFieldName\":\"NAME\"}],"
                + "\"relationships\":[{\"id\":\"r1\",\"relateModelId\":\"empModel\",\"relateModelType\":\"collection\",\"relations\":["
                + "{\"type\":\"child\",\"connect\":\"or\",\"children\":[{\"type\":\"row\",\"mainField\":\"ID\",\"dependField\":\"DEPT_ID\","
                + "\"symbol\":\"=\",\"connect\":\"and\"}]},"
                + "{\"type\":\"row\",\"mainField\":\"NAME\",\"dependField\":\"DEPT_NAME\",\"symbol\":\"=\",\"connect\":\"and\"}]}]}");
        save("empModel", "{\"id\":\"empModel\",\"name\":\"emp\",\"comment\":\"员工\",\"type\":\"t\","
                + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"EMP\",\"dataSets\":[],\"operations\":[],"
                + "\"sourceDataModelIds\":[{\"modelId\":\"empModel\",\"showModelId\":\"empModel\"}],"
                + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"empModel\",\"sourceFieldName\":\"ID\"},"
                + "{\"name\":\"deptId\",\"dataType\":\"string\",\"sourceDataModelId\":\"empModel\",\"sourceFieldName\":\"DEPT_ID\"},"
                + "{\"name\":\"deptName\",\"dataType\":\"string\",\"sourceDataModelId\":\"empModel\",\"sourceFieldName\":\"DEPT_NAME\"}]}");
        // The composite model joins dept as d1 and emp as e1 through r1; emps is the array field
        // filled from e1.
        save("deptEmpModel", "{\"id\":\"deptEmpModel\",\"name\":\"dept_emp\",\"comment\":\"部门员工\",\"type\":\"t\","
                + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"dataSets\":[],"
                + "\"sourceDataModelIds\":[{\"modelId\":\"deptModel\",\"showModelId\":\"d1\"},"
                + "{\"modelId\":\"empModel\",\"showModelId\":\"e1\",\"relationType\":\"collection\",\"relationTypeId\":\"r1\"}],"
                + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"d1\",\"sourceFieldName\":\"ID\"},"
                + "{\"name\":\"name\",\"dataType\":\"string\",\"sourceDataModelId\":\"d1\",\"sourceFieldName\":\"NAME\"},"
                + "{\"name\":\"emps\",\"dataType\":\"array\",\"sourceDataModelId\":\"e1\"}],"
                + "\"operations\":[{\"id\":\"o1\",\"name\":\"query\",\"type\":[\"Query\"],\"annotations\":[],\"params\":{}}]}");

        // The file is picked by path rather than by type, so the assertions read DeptEmpMapper.xml
        // even when other mapper xml files come first in the list.
        String xml = backCodeService.generate("deptEmpModel", null, null).stream()
                .filter(file -> file.getFileWriteRelativePath().endsWith("DeptEmpMapper.xml")).findFirst().orElseThrow().getFileContent();
        // Whitespace is collapsed so the checks do not depend on the generator's line breaks and
        // indentation.
        String sql = xml.replaceAll("\\s+", " ");
        // Both relation fields, ID inside the group and NAME after it, are passed to the nested
        // query as id and name.
        assertTrue(sql.contains("column=\"{id=T2Id,name=T2Name}\""), xml);
        // The nested WHERE opens with the group's parenthesis, not with a connecting word, and the
        // following NAME row is joined with the group's or.
        assertTrue(sql.contains("WHERE ( T3.DEPT_ID = #{id} ) or T3.DEPT_NAME = #{name} </select>"), xml);
    }

    /**
     * Stores a data model with parent # and a name equal to its id.
     */
    private void save(String id, String model) throws Exception {
        DataCellInfo cell = new DataCellInfo();
        cell.setId(id);
        cell.setName(id);
        cell.setParentId("#");
        cell.setType("DataModel");
        cell.setData(model);
        dataCellInfoService.create(cell);
    }

    /**
     * Returns the content of the first output of the given type; if there is none, orElseThrow
     * throws NoSuchElementException and the test fails.
     */
    private static String content(List<CodeGenerateInfo> files, String type) {
        return files.stream().filter(file -> type.equals(file.getFileType())).findFirst().orElseThrow().getFileContent();
    }

    /**
     * Wraps generated text as an in-memory source. The compiler matches the URI path, with
     * separators turned into /, against the public class name.
     */
    private static JavaFileObject source(String path, String code) {
        return new SimpleJavaFileObject(URI.create("string:///" + path.replace(File.separatorChar, '/')), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return code;
            }
        };
    }

    @Test
    void pageWithPrivateModelStillGeneratesItsOtherModels() throws Exception {
        // Two copies of MODEL, for staffModel and roleModel, differ only in their ids, names and
        // table.
        for (String[] m : new String[][]{{"staffModel", "staff_info", "STAFF_INFO"}, {"roleModel", "role_info", "ROLE_INFO"}}) {
            DataCellInfo model = new DataCellInfo();
            model.setId(m[0]);
            model.setName(m[1]);
            model.setParentId("#");
            model.setType("DataModel");
            // Replacing userModel also rewrites modelId, showModelId and each sourceDataModelId,
            // so each copy refers only to itself. Empty queryObject and queryConditions arrays are
            // added after dataSets.
            model.setData(MODEL.replace("userModel", m[0]).replace("user_info", m[1]).replace("USER_INFO", m[2])
                    .replace("\"dataSets\":[]", "\"dataSets\":[],\"queryObject\":[],\"queryConditions\":[]"));
            dataCellInfoService.create(model);
        }
        // 页面有 staffModel 的私有模型，另外还用到 roleModel
        PageInfo page = new PageInfo();
        page.setId("privatePage");
        page.setName("privatePage");
        page.setParentId("#");
        page.setType("WebPage");
        // The page record is created first; its data and related files are set afterwards, on the
        // same object that is passed to generate.
        pageInfoService.create(page);
        page.setData("{\"name\":\"Base.WebPage\",\"slots\":{\"default\":[]},\"privateModel\":[{\"id\":\"staffModel\",\"operations\":[],\"queryObject\":[],\"queryConditions\":[],\"dataSets\":[]}]}");
        // The LinkedHashMap keeps staffModel before roleModel, in insertion order.
        Map<String, Integer> relateFiles = new LinkedHashMap<>();
        relateFiles.put("staffModel", 1);
        relateFiles.put("roleModel", 1);
        page.setRelateFiles(relateFiles);

        // Each controller's file id is its model id, so both the private model and the related
        // model must get a controller.
        List<String> controllers = backCodeService.generate(page).stream().filter(file -> "controller".equals(file.getFileType()))
                .map(CodeGenerateInfo::getFileId).collect(Collectors.toList());
        assertTrue(controllers.containsAll(Arrays.asList("staffModel", "roleModel")), controllers.toString());
    }
}

/*
 * Stand-in (stubs/) for two remote servers that can't be had here, as one small separate program (JDK only):
 *
 * - the storage server that the storage client (StorageServiceImpl, RecordServiceImpl) speaks to
 *   (setting hussar-formdesign.storage.addr): files by path and by uuid, exists, rename, list, and record
 *   tables (put, get, get-all, query, delete);
 * - the workflow (BPM) server that BpmConfigReadService.getUrl() points at (setting speedcode.bpm.url): the
 *   /godaxeModel/ routes that the workflow services call, and getModel for the SysBpmService stand-in.
 *
 * It stores what it is sent under its data folder and answers from that.
 *
 *   java stubs/server/StubServer.java [--port 8290] [--data workspace/stub-server]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    private static final int OK = 200;
    private static final int BAD_REQUEST = 400;
    /** 文件不存在（存储服务的约定） */
    private static final int FILE_NOT_FOUND = 402;
    private static final int NOT_FOUND = 404;
    private static final int INTERNAL_ERROR = 500;

    private final Path data;

    public StubServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = 8290;
        String data = "workspace/stub-server";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = args[i + 1];
            } else {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Path dataDir = Paths.get(data).toAbsolutePath();
        Files.createDirectories(dataDir);
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub server on http://localhost:" + port + ", data in " + dataDir);
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                answer = route(method, path, query, body, exchange);
            }
            System.out.println(method + " " + path + " -> " + answer.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.envelope(INTERNAL_ERROR, false, "internal error: " + e.getMessage(), null);
        }
        byte[] bytes = Json.write(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(String method, String path, Map<String, String> query, byte[] body, HttpExchange exchange) {
        String rest = path.startsWith("/") ? path.substring(1) : path;
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return Answer.notFound(method, path);
        }
        String first = rest.substring(0, slash);
        rest = rest.substring(slash + 1);
        if ("godaxeModel".equals(first)) {
            Map<String, String> params = new LinkedHashMap<>(query);
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            return bpm(method, rest, params);
        }
        Workspace ws = new Workspace(data.resolve("storage").resolve(fileName(first)));
        String uuid = exchange.getRequestHeaders().getFirst("X-File-UUID");
        if ("list".equals(rest) && "GET".equals(method)) {
            return ws.list(query.getOrDefault("pathStartWith", ""), query.getOrDefault("pathEndWith", ""), "true".equals(query.get("content")));
        }
        if ("rename".equals(rest) && "POST".equals(method)) {
            return ws.rename(query.get("source"), query.get("target"));
        }
        if (rest.startsWith("table/") && rest.indexOf('/', 6) < 0) {
            return ws.table(rest.substring(6), method, query, body);
        }
        String extra = null;
        if (rest.startsWith("exists/") || rest.startsWith("getFilePath/")) {
            extra = rest.substring(0, rest.indexOf('/'));
            rest = rest.substring(extra.length() + 1);
        }
        if (!rest.startsWith("by-") || rest.indexOf('/') < 0) {
            return Answer.notFound(method, path);
        }
        String category = rest.substring(3, rest.indexOf('/')).toUpperCase();
        String key = rest.substring(rest.indexOf('/') + 1);
        if (!"PATH".equals(category) && !"JSON".equals(category) && !"META".equals(category)) {
            return Answer.notFound(method, path);
        }
        boolean byPath = "PATH".equals(category);
        if ("exists".equals(extra) && "GET".equals(method)) {
            return Answer.ok(ws.find(category, byPath ? key : uuidOr(uuid, key)) != null);
        }
        if ("getFilePath".equals(extra) && "GET".equals(method)) {
            Entry entry = ws.find(category, uuidOr(uuid, key));
            return entry == null ? Answer.fileNotFound() : Answer.ok(entry.path);
        }
        if (extra != null) {
            return Answer.notFound(method, path);
        }
        switch (method) {
            case "POST":
                return ws.upload(category, key, byPath ? null : uuid, body);
            case "GET":
                return ws.download(category, byPath ? key : uuidOr(uuid, key));
            case "DELETE":
                return ws.delete(category, byPath ? key : uuidOr(uuid, key));
            default:
                return Answer.notFound(method, path);
        }
    }

    private static String uuidOr(String uuid, String key) {
        return uuid == null || uuid.isEmpty() ? key : uuid;
    }

    // ------------------------------------------------------------------ files and records of one workspace

    /** 一个文件：逻辑路径（按上传时的写法）、分类、uuid 和内容所在的文件 */
    private static final class Entry {
        String path;
        String type;
        String uuid;
        String blob;
    }

    private static final class Workspace {
        private final Path dir;
        private final Map<String, Entry> index = new TreeMap<>();

        Workspace(Path dir) {
            this.dir = dir;
            Path indexFile = dir.resolve("index.json");
            if (Files.exists(indexFile)) {
                for (Object o : (List<?>) Json.parse(readString(indexFile))) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    Entry e = new Entry();
                    e.path = (String) m.get("path");
                    e.type = (String) m.get("type");
                    e.uuid = (String) m.get("uuid");
                    e.blob = (String) m.get("blob");
                    index.put(normalize(e.path), e);
                }
            }
        }

        /** 逻辑路径的比较形式：反斜杠为斜杠，去掉开头和重复的斜杠 */
        static String normalize(String path) {
            String p = path.replace('\\', '/').replaceAll("/{2,}", "/");
            return p.startsWith("/") ? p.substring(1) : p;
        }

        Entry find(String category, String pathOrUuid) {
            if ("PATH".equals(category)) {
                return index.get(normalize(pathOrUuid));
            }
            return index.values().stream().filter(e -> category.equals(e.type) && pathOrUuid.equals(e.uuid)).findFirst().orElse(null);
        }

        Answer upload(String category, String path, String uuid, byte[] content) {
            String key = normalize(path);
            if (key.isEmpty()) {
                return Answer.envelope(BAD_REQUEST, false, "path is required", false);
            }
            if (!"PATH".equals(category) && (uuid == null || uuid.isEmpty())) {
                return Answer.envelope(BAD_REQUEST, false, "X-File-UUID is required", false);
            }
            if (uuid != null) {
                // 一个 uuid 只对应一个文件：以新路径重新上传即移到新路径
                Entry moved = find(category, uuid);
                if (moved != null && !normalize(moved.path).equals(key)) {
                    index.remove(normalize(moved.path));
                    deleteBlob(moved);
                }
            }
            Entry entry = index.get(key);
            if (entry == null) {
                entry = new Entry();
                entry.blob = UUID.randomUUID().toString().replace("-", "") + ".bin";
                entry.type = "PATH";
                index.put(key, entry);
            }
            entry.path = path;
            if (uuid != null) {
                entry.type = category;
                entry.uuid = uuid;
            }
            write(dir.resolve("blobs").resolve(entry.blob), content);
            saveIndex();
            return Answer.ok(true);
        }

        Answer download(String category, String pathOrUuid) {
            Entry entry = find(category, pathOrUuid);
            return entry == null ? Answer.fileNotFound() : Answer.ok(entity(entry, true));
        }

        Answer delete(String category, String pathOrUuid) {
            Entry entry = find(category, pathOrUuid);
            if (entry == null) {
                return Answer.envelope(FILE_NOT_FOUND, false, "file not found", false);
            }
            index.remove(normalize(entry.path));
            deleteBlob(entry);
            saveIndex();
            return Answer.ok(true);
        }

        /** 改名一个文件，或一个目录（以 source/ 开头的全部文件） */
        Answer rename(String source, String target) {
            if (source == null || target == null || normalize(source).isEmpty() || normalize(target).isEmpty()) {
                return Answer.envelope(BAD_REQUEST, false, "source and target are required", false);
            }
            String from = normalize(source);
            String to = normalize(target);
            Map<String, String> moves = new LinkedHashMap<>();
            if (index.containsKey(from)) {
                moves.put(from, to);
            } else {
                for (String key : index.keySet()) {
                    if (key.startsWith(from + "/")) {
                        moves.put(key, to + key.substring(from.length()));
                    }
                }
            }
            if (moves.isEmpty()) {
                return Answer.envelope(FILE_NOT_FOUND, false, "file not found", false);
            }
            for (Map.Entry<String, String> move : moves.entrySet()) {
                if (index.containsKey(move.getValue()) && !moves.containsKey(move.getValue())) {
                    return Answer.envelope(INTERNAL_ERROR, false, "target exists: " + move.getValue(), false);
                }
            }
            List<Entry> entries = new ArrayList<>();
            for (Map.Entry<String, String> move : moves.entrySet()) {
                Entry entry = index.remove(move.getKey());
                entry.path = target + normalize(entry.path).substring(from.length());
                entries.add(entry);
            }
            for (Entry entry : entries) {
                index.put(normalize(entry.path), entry);
            }
            saveIndex();
            return Answer.ok(true);
        }

        Answer list(String startWith, String endWith, boolean content) {
            String prefix = normalize(startWith);
            List<Object> found = new ArrayList<>();
            for (Map.Entry<String, Entry> e : index.entrySet()) {
                if (e.getKey().startsWith(prefix) && e.getValue().path.endsWith(endWith)) {
                    found.add(entity(e.getValue(), content));
                }
            }
            return Answer.ok(found);
        }

        private Map<String, Object> entity(Entry entry, boolean content) {
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("uuid", entry.uuid);
            entity.put("path", entry.path);
            entity.put("type", entry.type);
            if (content) {
                entity.put("content", Base64.getEncoder().encodeToString(read(dir.resolve("blobs").resolve(entry.blob))));
            }
            return entity;
        }

        private void deleteBlob(Entry entry) {
            try {
                Files.deleteIfExists(dir.resolve("blobs").resolve(entry.blob));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private void saveIndex() {
            List<Object> entries = new ArrayList<>();
            for (Entry e : index.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("path", e.path);
                m.put("type", e.type);
                m.put("uuid", e.uuid);
                m.put("blob", e.blob);
                entries.add(m);
            }
            write(dir.resolve("index.json"), Json.write(entries).getBytes(StandardCharsets.UTF_8));
        }

        // -------------------------------------------------------------- record tables

        Answer table(String table, String method, Map<String, String> query, byte[] body) {
            Path file = dir.resolve("tables").resolve(fileName(table) + ".json");
            Map<String, Map<String, Object>> records = new LinkedHashMap<>();
            if (Files.exists(file)) {
                for (Object o : (List<?>) Json.parse(readString(file))) {
                    Map<String, Object> record = cast(o);
                    records.put(String.valueOf(record.get("#")), record);
                }
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if ("POST".equals(method)) {
                if (text.isEmpty() || !(Json.parse(text) instanceof List)) {
                    return Answer.envelope(BAD_REQUEST, false, "a JSON array of records is required", null);
                }
                List<Object> ids = new ArrayList<>();
                for (Object o : (List<?>) Json.parse(text)) {
                    Map<String, Object> record = new LinkedHashMap<>(cast(o));
                    Object id = record.get("#");
                    if (id == null) {
                        id = UUID.randomUUID().toString().replace("-", "");
                    }
                    record.put("#", String.valueOf(id));
                    records.put(String.valueOf(id), record);
                    ids.add(String.valueOf(id));
                }
                saveTable(file, records);
                return Answer.ok(ids);
            }
            if (!"GET".equals(method) && !"DELETE".equals(method)) {
                return Answer.notFound(method, table);
            }
            List<Map<String, Object>> selected = new ArrayList<>();
            if (query.containsKey("keys")) {
                for (String key : query.get("keys").split(",")) {
                    if (records.containsKey(key)) {
                        selected.add(records.get(key));
                    }
                }
            } else if (!text.isEmpty()) {
                Object expression = cast(Json.parse(text)).get("expression");
                for (Map<String, Object> record : records.values()) {
                    if (Query.matches(expression, record)) {
                        selected.add(record);
                    }
                }
            } else {
                selected.addAll(records.values());
            }
            if ("GET".equals(method)) {
                return Answer.ok(new ArrayList<Object>(selected));
            }
            List<Object> deleted = new ArrayList<>();
            for (Map<String, Object> record : selected) {
                records.remove(String.valueOf(record.get("#")));
                deleted.add(String.valueOf(record.get("#")));
            }
            saveTable(file, records);
            return Answer.ok(deleted);
        }

        private void saveTable(Path file, Map<String, Map<String, Object>> records) {
            write(file, Json.write(new ArrayList<Object>(records.values())).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 记录查询：外层为“或”，内层为“与”；空的外层不匹配任何记录，空的内层恒真 */
    private static final class Query {

        static boolean matches(Object expression, Map<String, Object> record) {
            if (!(expression instanceof List)) {
                return false;
            }
            for (Object and : (List<?>) expression) {
                boolean all = true;
                for (Object condition : and == null ? List.of() : (List<?>) and) {
                    if (!matches(cast(condition), record)) {
                        all = false;
                        break;
                    }
                }
                if (and != null && all) {
                    return true;
                }
            }
            return false;
        }

        private static boolean matches(Map<String, Object> condition, Map<String, Object> record) {
            Object value = record.get(String.valueOf(condition.get("name")));
            Object expected = condition.get("value");
            switch (String.valueOf(condition.get("op"))) {
                case "=":
                    return compare(value, expected) == 0;
                case "!=":
                    return compare(value, expected) != 0;
                case "^~":
                    return value != null && expected != null && String.valueOf(value).startsWith(String.valueOf(expected));
                case "..":
                    Object from = condition.get("from");
                    Object to = condition.get("to");
                    return value != null && (from == null || compare(value, from) >= 0) && (to == null || compare(value, to) <= 0);
                default:
                    throw new IllegalArgumentException("unknown query op " + condition.get("op"));
            }
        }

        /** 数字按数值比较，其余按字符串比较；null 只等于 null */
        private static int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == b ? 0 : (a == null ? -1 : 1);
            }
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    // ------------------------------------------------------------------ workflow (BPM) models

    private Answer bpm(String method, String op, Map<String, String> params) {
        String identity = params.get("identity");
        if (identity == null || identity.isEmpty()) {
            return Answer.envelope(BAD_REQUEST, false, "identity is required", null);
        }
        Path file = data.resolve("bpm").resolve(fileName(String.valueOf(params.get("tenantId"))) + ".json");
        Map<String, Object> models = Files.exists(file) ? cast(Json.parse(readString(file))) : new LinkedHashMap<>();
        Map<String, Object> model = models.containsKey(identity) ? cast(models.get(identity)) : null;
        Map<String, Object> sent = new LinkedHashMap<>(params);
        sent.remove("tenantCipher");
        switch (method + " " + op) {
            case "PUT saveAndPublish":
            case "PUT updateProcess":
            case "GET updateMeta":
                Map<String, Object> saved = model == null ? new LinkedHashMap<>() : new LinkedHashMap<>(model);
                saved.putAll(sent);
                if ("saveAndPublish".equals(op)) {
                    saved.put("published", true);
                }
                models.put(identity, saved);
                write(file, Json.write(models).getBytes(StandardCharsets.UTF_8));
                // 发布返回流程定义的 key，即流程标识
                return Answer.envelope(OK, true, "saveAndPublish".equals(op) ? identity : "ok", null);
            case "GET deleteModel":
                if (model == null) {
                    return Answer.envelope(NOT_FOUND, false, "no model " + identity, null);
                }
                models.remove(identity);
                write(file, Json.write(models).getBytes(StandardCharsets.UTF_8));
                return Answer.envelope(OK, true, "ok", null);
            case "GET getModel":
                return model == null ? Answer.envelope(NOT_FOUND, false, "no model " + identity, null) : Answer.envelope(OK, true, "ok", model);
            default:
                return Answer.notFound(method, "/godaxeModel/" + op);
        }
    }

    // ------------------------------------------------------------------ answers

    private static final class Answer {
        final int status;
        final Map<String, Object> body;

        private Answer(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }

        /** 答复：HTTP 200，状态在 code 中 */
        static Answer envelope(int code, boolean success, String msg, Object data) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", success);
            body.put("code", code);
            body.put("msg", msg);
            body.put("data", data);
            return new Answer(OK, body);
        }

        static Answer ok(Object data) {
            return envelope(OK, true, "OK", data);
        }

        static Answer fileNotFound() {
            return envelope(FILE_NOT_FOUND, false, "file not found", null);
        }

        static Answer notFound(String method, String path) {
            Map<String, Object> body = envelope(NOT_FOUND, false, "no route " + method + " " + path, null).body;
            return new Answer(NOT_FOUND, body);
        }
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("a JSON object is required");
        }
        return (Map<String, Object>) o;
    }

    /** 把名称编码为安全的文件名 */
    private static String fileName(String name) {
        String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("*", "%2A");
        return encoded.startsWith(".") ? "%2E" + encoded.substring(1) : encoded;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readString(Path file) {
        return new String(read(file), StandardCharsets.UTF_8);
    }

    /** 先写临时文件再换名 */
    private static void write(Path file, byte[] content) {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.write(tmp, content == null ? new byte[0] : content);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 最小的 JSON 读写：对象为 LinkedHashMap，数组为 ArrayList，整数为 Long，小数为 Double */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("bad JSON at " + json.i);
            }
            return value;
        }

        private Object value() {
            space();
            if (i >= s.length()) {
                throw new IllegalArgumentException("bad JSON: unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (peek('}')) {
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("bad JSON at " + start);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("bad JSON: '" + c + "' expected at " + i);
            }
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            write(b, value);
            return b.toString();
        }

        private static void write(StringBuilder b, Object value) {
            if (value == null) {
                b.append("null");
            } else if (value instanceof Map) {
                b.append('{');
                Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, ?> e = it.next();
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    if (it.hasNext()) {
                        b.append(',');
                    }
                }
                b.append('}');
            } else if (value instanceof List) {
                b.append('[');
                List<?> list = (List<?>) value;
                for (int k = 0; k < list.size(); k++) {
                    if (k > 0) {
                        b.append(',');
                    }
                    write(b, list.get(k));
                }
                b.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                b.append(value);
            } else {
                String str = value.toString();
                b.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char c = str.charAt(k);
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            }
        }
    }
}

/*
 * Replacement of the company web service WebServicePDA.asmx for tests and local runs.
 *
 * A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that answers the operations the PDA app calls
 * the way an ASP.NET .asmx answers them: form POSTs (and GETs) to /WebServicePDA.asmx/<operation>, SOAP 1.1/1.2 POSTs to /WebServicePDA.asmx, the
 * service help page at /WebServicePDA.asmx. Replies are .NET DataSet / DataTable XML (schema + diffgram) or
 * <string xmlns="http://tempuri.org/">. The state is kept in memory and starts from seed.txt beside this file.
 * GET /files/<name> serves what a test published with publishFile (the update download) or what was uploaded by a
 * multipart POST to /files (answered in JSON, for the app's file-upload helpers); a form POST to /files/<name> answers
 * that file's text in the JSON of the library's Clouder (returnCode -2 for an unknown name).
 */
package pdaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServicePDA {

    static final String NS = "http://tempuri.org/";
    static final String ASMX = "/WebServicePDA.asmx";
    static final String SEED_TIME = "2024-01-01 08:00:00"; // the change time of every seed record
    static final String CODE = "\\d{12,14}|\\d{20}"; // box codes 12/13 digits, inner codes 14/20

    /** The operations with the form fields each requires (a missing one is answered as .NET does, with a 500). */
    static final Map<String, String[]> OPS = new TreeMap<>();
    static {
        String[] dtS = {"dTime", "Stid"}, dttS = {"dtTime", "Stid"};
        OPS.put("PDAUser", new String[]{"pdaName", "pdaPwd"});
        OPS.put("GetBillStatusByBillNo", new String[]{"stid"});
        OPS.put("GoodsBillAddJson", new String[]{"JsonBills", "pdaName", "pdaPwd"});
        OPS.put("SubmitProductBillsJson", new String[]{}); // sent as JsonBiilsProduct, JsonData or JsonBills
        OPS.put("SubmitBarCodeJson", new String[]{"JsonBarcode", "GoodsbillsProcess", "pdaName", "pdaPwd"});
        OPS.put("SubmitBarCodeTJson", new String[]{"JsonBarcode", "GoodsbillsProcess", "Gbid"});
        OPS.put("BarcodeDeleteJson", new String[]{"JsonBarcode"});
        OPS.put("UpdateBillsStaues", new String[]{"Gbid"});
        OPS.put("GetGoodsBills", new String[]{"dTime", "Stid", "BillsType", "WareHouseID"});
        OPS.put("GetUpperDealerBills", new String[]{"dTime", "Stid", "WareHouseID"});
        OPS.put("GetProductBillsByGbid", new String[]{"Gbid"});
        OPS.put("GetProducts", dtS);
        OPS.put("GetTechnology", new String[]{"dTime"});
        OPS.put("Warehouse", dtS);
        OPS.put("GetBasicInfoByUser", dttS);
        OPS.put("GetBasicInfoByUserGroup", dttS);
        OPS.put("GetBasicInfoByOnlykind", dttS);
        OPS.put("GetDealer", dttS);
        OPS.put("GetCity", new String[]{"dTime"});
        OPS.put("ReplaceCode", new String[]{"CodeY", "CodeT"});
        OPS.put("BarcodeSmall", new String[]{"Code"});
        OPS.put("ProductCode", new String[]{"Barcode", "GoodsbillsProcess"});
        OPS.put("FlowCode", new String[]{"Code", "stid"});
    }

    static final String[] LOGIN_COLS = {"UserID", "Comid", "Did", "Stid", "Warehouseid", "EuserName", "EtureName", "Passwd",
            "AuthorityId", "PeoplePhone", "CreateTime", "isEnable", "EusersNote", "groupID", "Stid1", "groupName",
            "groupAuthority", "EusersNote1", "isEnable1", "CreateTime1", "GroupType", "goodsbillsProcess", "IsDelete"};
    static final String[] USER_COLS = {"UserID", "Comid", "Did", "Stid", "EuserName", "EtureName", "Passwd", "AuthorityId",
            "PeoplePhone", "CreateTime", "isEnable", "Warehouseid"};
    static final String[] GROUP_COLS = {"groupID", "Stid", "groupName", "groupAuthority", "EusersNote", "EnableStatus", "CreateTime", "GroupType"};
    static final String[] BATCH_COLS = {"Oid", "ProID", "ProductOnlykind", "ProductDate", "Manufacture", "isEnable", "CreateTime"};
    static final String[] PRODUCT_COLS = {"Proid", "Comid", "Bid", "ProductID", "ProductName", "ProductRuls", "ProductColor", "MeteringUnit", "EffectiveData"};
    static final String[] TECH_COLS = {"Tid", "Proid", "TechnologyNo", "TeamId", "MeterailList", "MaterialDate", "TestReport", "Drawing",
            "CreateTime", "isEnable", "EusersNote"};
    static final String[] WAREHOUSE_COLS = {"Wid", "Stid", "WarehouseNo", "WarehouseName", "CityID"};
    static final String[] DEALER_COLS = {"DealID", "UpDealerID", "DealerName", "CityID", "Dlevels", "CreateTime", "isEnable", "EusersNote",
            "LinkMan", "Telephone", "DetailAddress"};
    static final String[] CITY_COLS = {"cID", "CityID", "CityN", "AreaNo", "CityLevel"};
    static final String[] BILL_COLS = {"Gbid", "BillsID", "BillsType", "StID", "Out_DealerID", "Out_DealerName", "OutType", "WareHouseID",
            "ScanCodeNum", "ScanCodeYi", "OprID", "OprTime", "CreateTime", "OprIdType", "isEnable", "BillsStatus", "ExChangeType",
            "PeoplePhone", "AuditingPeople", "AuditingStatus", "People", "TransportBills", "TransportDriver", "DriverPhone",
            "EusersNote", "TransportType", "CityID"};
    static final String[] FLOW_COLS = {"BillsType", "BillsID", "DlevelsB", "DealerNameB", "Dlevels", "DealerName", "OutageTime"};

    private static HttpServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static Map<String, List<Row>> tables;
    private static int nextGbid;
    private static final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();

    /** A record: column name to text (null = DBNull); "_t" holds the time it last changed (ms). */
    static class Row extends LinkedHashMap<String, String> {
        Row(String... kv) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                put(kv[i], kv[i + 1]);
            }
        }

        Row(Map<String, String> m) {
            super(m);
        }

        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        Row touch() {
            put("_t", "" + System.currentTimeMillis());
            return this;
        }
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1 (port 0 = any free port) with a fresh state from the seed; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", "System.Exception: " + e);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address for the app's server setting, in the form of AppConfig.Url_Base. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ASMX + "/";
    }

    /** The form fields of the last form POST of the operation (what the app sent), or null. */
    public static Map<String, String> lastForm(String op) {
        return lastForms.get(op);
    }

    /** The back office's edit of a record: sets column col of the rows of table whose keyCol is key. */
    public static synchronized void set(String table, String keyCol, String key, String col, String value) {
        for (Row r : all(table, keyCol, key)) {
            r.put(col, value);
            r.touch();
        }
    }

    /** Serves data at GET /files/name. */
    public static void publishFile(String name, byte[] data) {
        files.put(name, data);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("WebServicePDA replacement at http://127.0.0.1:" + port + ASMX + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    static synchronized void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (path.startsWith("/files/") && "GET".equals(method) && files.containsKey(path.substring(7))) {
            byte[] data = files.get(path.substring(7));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        } else if ("POST".equals(method) && (path.equals("/files") || path.startsWith("/files/"))) {
            send(ex, 200, "application/json; charset=utf-8", files(path, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body));
        } else if (!path.equals(ASMX) && !path.startsWith(ASMX + "/")) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h2>404 - File or directory not found.</h2></body></html>");
        } else if (path.equals(ASMX) && "POST".equals(method) && (type.startsWith("text/xml") || type.startsWith("application/soap+xml"))) {
            soap(ex, body, type.startsWith("application/soap+xml"));
        } else if (path.equals(ASMX)) {
            // A GET of WebServicePDA.asmx?WSDL or ?op=<name> gets this same operation list here,
            // because getPath() drops the query, unlike an ASP.NET .asmx, which answers ?WSDL with
            // the WSDL document and ?op= with that operation's page.
            send(ex, 200, "text/html; charset=utf-8", helpPage());
        } else {
            String op = path.substring(ASMX.length() + 1);
            if (!"POST".equals(method) && !"GET".equals(method) || !OPS.containsKey(op)) {
                error(ex, "Request format is unrecognized for URL unexpectedly ending in '/" + op + "'.");
                return;
            }
            String query = ex.getRequestURI().getRawQuery(); // HTTP GET: the parameters in the query string
            Map<String, String> p = form("GET".equals(method) ? (query == null ? "" : query) : new String(body, "UTF-8"));
            lastForms.put(op, p);
            for (String name : OPS.get(op)) {
                if (!p.containsKey(name)) {
                    error(ex, "Missing parameter: " + name + ".");
                    return;
                }
            }
            send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + call(op, p).xml(null));
        }
    }

    /** SOAP 1.1 (text/xml, SOAPAction) or 1.2 (application/soap+xml): the operation is the element in the Body. */
    static void soap(HttpExchange ex, byte[] body, boolean v12) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element request = child(child(env, "Body"), null);
        String op = request != null ? request.getLocalName() : "";
        if (!OPS.containsKey(op)) {
            String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            op = action.substring(action.lastIndexOf('/') + 1);
        }
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + (v12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/")
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
        String type = (v12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8";
        if (!OPS.containsKey(op)) {
            String fault = v12 ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + "Unable to handle request without a valid action parameter.</soap:Text></soap:Reason></soap:Fault>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize the value of HTTP Header SOAPAction: "
                    + esc(op) + ".</faultstring></soap:Fault>";
            send(ex, 500, type, head + fault + "</soap:Body></soap:Envelope>");
            return;
        }
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : OPS.get(op)) {
            p.put(name, ""); // a parameter left out of a SOAP call is null in .NET
        }
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        send(ex, 200, type, head + call(op, p).xml(op) + "</soap:Body></soap:Envelope>");
    }

    /** The /files endpoints: a multipart upload stores its file parts; a POST to /files/<name> reads one back. */
    static String files(String path, String type, byte[] body) throws IOException {
        if (path.startsWith("/files/")) {
            Map<String, String> p = form(new String(body, "UTF-8"));
            byte[] data = files.get(path.substring(7));
            return "{\"returnCode\":" + (data == null ? "-2,\"returnMsg\":\"no such file\",\"returnData\":null"
                    : "0,\"returnMsg\":\"ok\",\"returnData\":\"" + jsonEsc(new String(data, "UTF-8")) + "\"")
                    + ",\"RequestCode\":\"" + jsonEsc(p.containsKey("RequestCode") ? p.get("RequestCode") : "") + "\"}";
        }
        String text = new String(body, "ISO-8859-1"), boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        List<String> names = new ArrayList<>();
        String requestCode = "";
        for (String part : type.contains("boundary=") ? text.split(java.util.regex.Pattern.quote(boundary)) : new String[0]) {
            int end = part.indexOf("\r\n\r\n");
            String head = end < 0 ? "" : part.substring(0, end), content = end < 0 ? "" : part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1"), file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"") && !file.isEmpty()) {
                files.put(file, content.getBytes("ISO-8859-1"));
                names.add(file);
            } else if ("RequestCode".equals(name)) {
                requestCode = new String(content.getBytes("ISO-8859-1"), "UTF-8");
            }
        }
        StringBuilder data = new StringBuilder();
        for (String n : names) {
            data.append(data.length() > 0 ? "," : "").append('"').append(jsonEsc(n)).append('"');
        }
        String msg = jsonEsc(names.isEmpty() ? "no file" : "saved " + String.join(",", names)); // code/message: OkHttpHelper; the rest: Clouder
        return "{\"code\":\"" + (names.isEmpty() ? "400" : "200") + "\",\"message\":\"" + msg + "\",\"returnCode\":" + (names.isEmpty() ? -1 : names.size())
                + ",\"returnMsg\":\"" + msg + "\",\"returnData\":[" + data + "],\"RequestCode\":\"" + jsonEsc(requestCode) + "\"}";
    }

    static String jsonEsc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static void error(HttpExchange ex, String message) throws IOException {
        send(ex, 500, "text/plain; charset=utf-8", "System.InvalidOperationException: " + message
                + "\r\n   at System.Web.Services.Protocols.WebServiceHandler.CoreProcessRequest()");
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The form fields; ASP.NET matches their names regardless of case. */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static String helpPage() {
        StringBuilder b = new StringBuilder("<html><head><title>WebServicePDA Web Service</title></head><body><div id=\"content\">"
                + "<p class=\"heading1\">WebServicePDA</p><br><span><p class=\"intro\">The following operations are supported. "
                + "For a formal definition, please review the <a href=\"WebServicePDA.asmx?WSDL\">Service Description</a>. </p><ul>");
        for (String op : OPS.keySet()) {
            b.append("<li><a href=\"WebServicePDA.asmx?op=").append(op).append("\">").append(op).append("</a></li>");
        }
        return b.append("</ul></span></div></body></html>").toString();
    }

    // ---------------------------------------------------------------- replies

    /** A DataSet (diffgram > NewDataSet > Table rows), a DataTable (diffgram > DocumentElement > dt rows) or a string. */
    static class Reply {
        String kind, text;
        String[] cols;
        List<Row> rows;

        Reply(String kind, String[] cols, List<Row> rows, String text) {
            this.kind = kind;
            this.cols = cols;
            this.rows = rows;
            this.text = text;
        }

        /** The root element of a form POST reply (op null), or the SOAP <opResponse><opResult>. */
        String xml(String op) {
            StringBuilder b = new StringBuilder();
            if (text != null) {
                b.append(esc(text));
            } else {
                boolean ds = "DataSet".equals(kind);
                String table = ds ? "Table" : "dt";
                b.append("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\">"
                        + "<xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\" ").append(ds ? "" : "msdata:MainDataTable=\"dt\" ")
                        .append("msdata:UseCurrentLocale=\"true\"><xs:complexType><xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:element name=\"")
                        .append(table).append("\"><xs:complexType><xs:sequence>");
                for (String c : cols) {
                    b.append("<xs:element name=\"").append(c).append("\" type=\"xs:")
                            .append(!rows.isEmpty() && isDate(rows.get(0).get(c)) ? "dateTime" : "string").append("\" minOccurs=\"0\" />");
                }
                b.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>"
                        + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"");
                if (rows.isEmpty()) {
                    b.append(" />");
                } else {
                    String wrap = ds ? "NewDataSet" : "DocumentElement";
                    b.append("><").append(wrap).append(" xmlns=\"\">");
                    for (int i = 0; i < rows.size(); i++) {
                        b.append("<").append(table).append(" diffgr:id=\"").append(table).append(i + 1).append("\" msdata:rowOrder=\"").append(i)
                                .append(ds ? "\">" : "\" diffgr:hasChanges=\"inserted\">");
                        for (String c : cols) {
                            String v = rows.get(i).get(c);
                            if (v != null) { // a DBNull column has no element
                                // Every date is written with a fixed +08:00 offset whatever the
                                // machine's time zone, unlike a .NET DataSet, which writes a local
                                // DateTime with the server's own offset.
                                b.append("<").append(c).append(">").append(esc(isDate(v) ? v.replace(' ', 'T') + "+08:00" : v)).append("</").append(c).append(">");
                            }
                        }
                        b.append("</").append(table).append(">");
                    }
                    b.append("</").append(wrap).append("></diffgr:diffgram>");
                }
            }
            return op != null ? "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + b + "</" + op + "Result></" + op + "Response>"
                    : "<" + kind + " xmlns=\"" + NS + "\">" + b + "</" + kind + ">";
        }
    }

    static Reply ds(String[] cols, List<Row> rows) {
        return new Reply("DataSet", cols, rows, null);
    }

    static Reply dt(String[] cols, List<Row> rows) {
        return new Reply("DataTable", cols, rows, null);
    }

    static Reply str(String text) {
        return new Reply("string", null, null, text);
    }

    static boolean isDate(String v) {
        return v != null && v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- operations

    static Reply call(String op, Map<String, String> p) {
        String dTime = p.containsKey("dTime") ? p.get("dTime") : p.get("dtTime"), stid = String.valueOf(p.get("Stid"));
        List<Row> rows = new ArrayList<>();
        switch (op) {
            case "PDAUser": {
                Row u = user(p.get("pdaName"), p.get("pdaPwd")), g = u == null ? null : find("group", "groupID", u.get("AuthorityId"));
                if (u != null) { // the user joined with its group (AuthorityId); the group's columns named like the user's get a "1"
                    rows.add(new Row(u));
                    if (g != null) {
                        rows.get(0).putAll(new Row("groupID", g.get("groupID"), "Stid1", g.get("Stid"), "groupName", g.get("groupName"), "groupAuthority", g.get("groupAuthority"),
                                "EusersNote1", g.get("EusersNote"), "isEnable1", g.get("EnableStatus"), "CreateTime1", g.get("CreateTime"), "GroupType", g.get("GroupType")));
                    }
                }
                return ds(LOGIN_COLS, rows);
            }
            case "GetBasicInfoByUser":
                return ds(USER_COLS, since("user", dTime, "Stid", stid));
            case "GetBasicInfoByUserGroup": // the groups for every station, then the station's own
                rows = since("group", dTime, "Stid", "0");
                rows.addAll("0".equals(stid) ? new ArrayList<Row>() : since("group", dTime, "Stid", stid));
                return ds(GROUP_COLS, rows);
            case "GetBasicInfoByOnlykind":
                return ds(BATCH_COLS, since("batch", dTime));
            case "GetProducts":
                return ds(PRODUCT_COLS, since("product", dTime));
            case "GetTechnology":
                return ds(TECH_COLS, since("technology", dTime));
            case "Warehouse":
                return ds(WAREHOUSE_COLS, since("warehouse", dTime, "Stid", stid));
            case "GetDealer":
                return ds(DEALER_COLS, since("dealer", dTime));
            case "GetCity":
                return ds(CITY_COLS, since("city", dTime));
            case "GetGoodsBills": // the station's own open bills
                for (Row b : since("bill", dTime, "StID", stid)) {
                    if (!"2".equals(b.get("BillsStatus")) && (p.get("BillsType").isEmpty() || p.get("BillsType").equals(b.get("BillsType")))) {
                        rows.add(b);
                    }
                }
                return ds(BILL_COLS, rows);
            case "GetUpperDealerBills": // outbound bills of other stations to this one, not received yet
                for (Row b : since("bill", dTime, "Out_DealerID", stid)) {
                    if ("2".equals(b.get("BillsType")) && !"2".equals(b.get("BillsStatus")) && !stid.equals(b.get("StID"))) {
                        rows.add(b);
                    }
                }
                return ds(BILL_COLS, rows);
            case "GetProductBillsByGbid":
                for (Row bp : all("billproduct", "Gbid", p.get("Gbid"))) { // scanned = the codes stored for the product
                    int n = all("billcode", "Gbid", bp.s("Gbid"), "Proid", bp.s("Proid")).size();
                    rows.add(new Row("Gbid", bp.get("Gbid"), "Proid", bp.get("Proid"), "CodeNum", or(bp.get("CodeNum"), "0"),
                            "YiScanNum", n > 0 ? "" + n : or(bp.get("YiSaoNum"), "0"), "YiScanCodeNum", n > 0 ? "" + n : or(bp.get("YiSaoCodeNum"), "0")));
                }
                return ds(new String[]{"Gbid", "Proid", "CodeNum", "YiScanNum", "YiScanCodeNum"}, rows);
            case "GetBillStatusByBillNo": // finished bills of the station (its own and those it received), the latest first
                for (Row b : t("bill")) {
                    if ("2".equals(b.get("BillsStatus")) && (p.get("stid").equals(b.get("StID")) || p.get("stid").equals(b.get("Out_DealerID")))) {
                        rows.add(0, b);
                    }
                }
                return ds(new String[]{"Gbid", "BillsID", "BillsStatus"}, rows);
            case "GoodsBillAddJson":
                return addBills(p);
            case "SubmitProductBillsJson": {
                String json = p.containsKey("JsonBiilsProduct") ? p.get("JsonBiilsProduct") : p.get("JsonData");
                if (json == null && p.containsKey("JsonBills")) {
                    return addBills(p); // InboundCreatBillsActivity posts its bills here and reads the bill reply
                }
                int n = 0;
                for (Row item : json(json)) {
                    Row bill = find("bill", "Gbid", item.get("Gbid"));
                    if (bill != null) {
                        Row bp = first(all("billproduct", "Gbid", item.s("Gbid"), "Proid", item.s("Proid")));
                        if (bp == null) {
                            t("billproduct").add(bp = new Row());
                        }
                        bp.putAll(item);
                        bill.touch();
                        n++;
                    }
                }
                return str("" + n);
            }
            case "SubmitBarCodeJson":
            case "SubmitBarCodeTJson": { // T: receipt of the delivery bill p.Gbid into the bill each code names
                Row u = user(p.get("pdaName"), p.get("pdaPwd"));
                boolean receipt = op.endsWith("TJson"), auth = receipt || u != null;
                // a GoodsbillsProcess other than the user's current one comes from an app that must be upgraded
                boolean old = !receipt && (retired(u) || u != null && !u.s("goodsbillsProcess").equals(p.get("GoodsbillsProcess")));
                Row source = receipt ? find("bill", "Gbid", p.get("Gbid")) : null;
                for (Row item : json(p.get("JsonBarcode"))) {
                    String code = item.s("BarCode");
                    Row bill = find("bill", "Gbid", item.get("Gbid"));
                    int reason = 1;
                    if (old) {
                        reason = -99; // the service no longer takes uploads from this user's app version
                    } else if (!auth || bill == null || !code.matches(CODE) || receipt && (source == null || !onBill(code, source.s("Gbid")))) {
                        reason = -1;
                    } else if (used(code, bill.s("StID"), item.s("BillsType"))) {
                        reason = -2; // uploaded already with a bill of this type of this station
                    } else {
                        t("billcode").add(new Row("Gbid", bill.get("Gbid"), "BarCode", code, "BillsType", item.get("BillsType"),
                                "Proid", item.get("Proid"), "Oid", item.get("Oid")));
                        countCodes(bill);
                    }
                    if (receipt && bill != null && source != null) {
                        bill.put("_source", source.get("Gbid"));
                    }
                    rows.add(new Row("barcode", code, "gbid", bill != null ? bill.get("Gbid") : or(item.get("Gbid"), "0"), "Reason", "" + reason));
                }
                return dt(new String[]{"barcode", "gbid", "Reason"}, rows);
            }
            case "BarcodeDeleteJson": { // removes the latest upload of each code on an open bill
                int n = 0;
                for (Row item : json(p.get("JsonBarcode"))) {
                    List<Row> codes = t("billcode");
                    for (int i = codes.size() - 1; i >= 0; i--) {
                        Row bill = find("bill", "Gbid", codes.get(i).get("Gbid"));
                        if (codes.get(i).s("BarCode").equals(item.get("BarCode")) && bill != null && !"2".equals(bill.get("BillsStatus"))) {
                            codes.remove(i);
                            countCodes(bill);
                            n++;
                            break;
                        }
                    }
                }
                return str("" + n);
            }
            case "UpdateBillsStaues": { // closes the bill, and the delivery bill it received
                Row bill = find("bill", "Gbid", p.get("Gbid"));
                if (bill == null) {
                    return str("0");
                }
                Row source = find("bill", "Gbid", bill.get("_source"));
                if (source == null && "1".equals(bill.get("BillsType"))) { // a receipt copy names its delivery bill in Out_DealerID
                    source = find("bill", "Gbid", bill.get("Out_DealerID"));
                    source = source != null && bill.s("StID").equals(source.get("Out_DealerID")) ? source : null;
                }
                for (Row b : Arrays.asList(bill, source)) {
                    if (b != null) {
                        b.put("BillsStatus", "2");
                        t("bill").remove(b); // keeps the bills in the order they were finished
                        t("bill").add(b.touch());
                    }
                }
                return str("1");
            }
            case "ReplaceCode": { // "code,1" for each new code taken, "code,-1" for one refused; "-2" for an unknown old code
                Row old = find("code", "Code", p.get("CodeY"));
                if (old == null) {
                    return str("-2");
                }
                StringBuilder result = new StringBuilder();
                List<String> fresh = new ArrayList<>();
                for (String code : p.get("CodeT").split(",")) {
                    boolean ok = code.matches(CODE) && find("code", "Code", code) == null;
                    if (ok) {
                        Row c = new Row(old);
                        c.putAll(new Row("Code", code, "From", old.get("Code"), "ReplacedBy", ""));
                        t("code").add(c.touch());
                        fresh.add(code);
                    }
                    result.append(result.length() > 0 ? ";" : "").append(code).append(ok ? ",1" : ",-1");
                }
                if (!fresh.isEmpty()) {
                    old.put("ReplacedBy", String.join(",", fresh));
                    old.touch();
                    for (Row inner : all("code", "Box", old.s("Code"))) { // a new box label takes over the contents
                        inner.put("Box", fresh.get(0));
                    }
                }
                return str(result.toString());
            }
            case "BarcodeSmall":
                for (Row c : all("code", "Box", p.get("Code"), "ReplacedBy", "")) {
                    rows.add(new Row("smallBarcode", c.get("Code")));
                }
                return ds(new String[]{"smallBarcode"}, rows);
            case "ProductCode": {
                Row c = find("code", "Code", p.get("Barcode")), batch = c == null ? null : find("batch", "Oid", c.get("Oid"));
                if (batch != null) {
                    Row product = find("product", "Proid", c.get("Proid"));
                    rows.add(new Row(batch));
                    rows.get(0).put("ProductName", product == null ? "" : product.get("ProductName"));
                }
                return ds(new String[]{"Manufacture", "ProductName", "ProductOnlykind", "ProductDate"}, rows);
            }
            default: { // FlowCode: the bills that carried the code, its box or the code it replaced, in upload order
                Set<String> family = family(p.get("Code")), seen = new LinkedHashSet<>();
                for (Row bc : t("billcode")) {
                    Row bill = find("bill", "Gbid", bc.get("Gbid"));
                    if (family.contains(bc.get("BarCode")) && bill != null && seen.add(bill.s("Gbid"))) {
                        Row source = find("bill", "Gbid", bill.get("_source")); // a receipt: from the sender to the station
                        boolean in = "1".equals(bill.get("BillsType")); // inbound: into the station (from production unless received)
                        Row from = find("dealer", "DealID", source != null ? source.get("StID") : in ? null : bill.get("StID"));
                        Row to = find("dealer", "DealID", in || source != null ? bill.get("StID") : bill.get("Out_DealerID"));
                        rows.add(new Row("BillsType", bill.get("BillsType"), "BillsID", bill.get("BillsID"),
                                "DlevelsB", from == null ? "" : from.get("Dlevels"), "DealerNameB", from == null ? "" : from.get("DealerName"),
                                "Dlevels", to == null ? "" : to.get("Dlevels"), "DealerName", to == null ? "" : to.get("DealerName"),
                                "OutageTime", bill.get("OprTime")));
                    }
                }
                return ds(FLOW_COLS, rows);
            }
        }
    }

    /** Stores uploaded bills under a new Gbid (ReturnValue); a BillsID known already keeps its Gbid. Bad login: -1. */
    static Reply addBills(Map<String, String> p) {
        boolean auth = !p.containsKey("pdaName") || user(p.get("pdaName"), p.get("pdaPwd")) != null;
        boolean old = retired(user(p.get("pdaName"), p.get("pdaPwd")));
        List<Row> rows = new ArrayList<>();
        for (Row sent : json(p.get("JsonBills"))) {
            Row item = new Row(); // the service binds JSON names to its columns whatever their case (fastjson sends "billsID")
            for (Map.Entry<String, String> e : sent.entrySet()) {
                String k = e.getKey();
                for (String c : BILL_COLS) k = c.equalsIgnoreCase(k) ? c : k;
                item.put(k, e.getValue());
            }
            Row bill = auth && !old && !item.s("BillsID").isEmpty() ? find("bill", "BillsID", item.get("BillsID")) : null;
            if (auth && !old && !item.s("BillsID").isEmpty() && bill == null) {
                t("bill").add(bill = new Row("Gbid", "" + nextGbid++, "CreateTime", now(), "BillsStatus", "1"));
            }
            if (bill != null) {
                for (Map.Entry<String, String> e : item.entrySet()) {
                    if (!"Gbid".equals(e.getKey()) && (!or(e.getValue(), "").isEmpty() || !bill.containsKey(e.getKey()))) {
                        bill.put(e.getKey(), e.getValue());
                    }
                }
                if (item.get("GreneNote") != null && item.s("EusersNote").isEmpty()) {
                    bill.put("EusersNote", item.get("GreneNote"));
                }
                bill.touch();
            }
            rows.add(new Row("BillsID", item.s("BillsID"), "BillsType", item.s("BillsType"), "ReturnValue", old ? "-99" : bill != null ? bill.get("Gbid") : "-1",
                    "Out_DealerID", item.s("Out_DealerID")));
        }
        return dt(new String[]{"BillsID", "BillsType", "ReturnValue", "Out_DealerID"}, rows);
    }

    /** The user's app must be upgraded (user column Upgrade "1", set by the back office): uploads are answered -99. */
    static boolean retired(Row user) {
        return user != null && "1".equals(user.get("Upgrade"));
    }

    static void countCodes(Row bill) {
        bill.put("ScanCodeYi", "" + all("billcode", "Gbid", bill.s("Gbid")).size());
        bill.touch();
    }

    static Row user(String name, String pwd) {
        for (Row u : t("user")) {
            if (u.s("EuserName").equalsIgnoreCase(String.valueOf(name)) && u.s("Passwd").equals(pwd)) {
                return u;
            }
        }
        return null;
    }

    /** The code, the code it replaced, its box (and the box that one replaced), and the codes in it if it is a box. */
    static Set<String> family(String code) {
        Set<String> s = new LinkedHashSet<>();
        s.add(code);
        Row c = find("code", "Code", code);
        for (Row x : Arrays.asList(c, c == null ? null : find("code", "Code", c.get("Box")))) {
            if (x != null) {
                s.add(x.s("Code"));
                s.add(or(x.get("From"), code));
            }
        }
        for (Row inner : all("code", "Box", code)) {
            s.add(inner.s("Code"));
        }
        return s;
    }

    /** The code or its box is on the bill. */
    static boolean onBill(String code, String gbid) {
        Row c = find("code", "Code", code);
        for (Row bc : all("billcode", "Gbid", gbid)) {
            if (bc.s("BarCode").equals(code) || c != null && bc.s("BarCode").equals(c.get("Box"))) {
                return true;
            }
        }
        return false;
    }

    /** The code (or its box, or a code in it) was uploaded already with a bill of this type of this station. */
    static boolean used(String code, String stid, String billsType) {
        Set<String> family = family(code);
        for (Row bc : t("billcode")) {
            Row bill = find("bill", "Gbid", bc.get("Gbid"));
            if (family.contains(bc.s("BarCode")) && billsType.equals(bc.s("BillsType")) && bill != null && stid.equals(bill.get("StID"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- tables

    static List<Row> t(String name) {
        List<Row> l = tables.get(name);
        if (l == null) {
            tables.put(name, l = new ArrayList<>());
        }
        return l;
    }

    /** The rows whose columns equal the values given (column, value, column, value …). */
    static List<Row> all(String table, String... where) {
        List<Row> out = new ArrayList<>();
        for (Row r : t(table)) {
            boolean ok = true;
            for (int i = 0; i < where.length; i += 2) {
                ok &= r.s(where[i]).equals(where[i + 1]);
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    static Row find(String table, String col, String value) {
        return value == null ? null : first(all(table, col, value));
    }

    static Row first(List<Row> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** The rows (with the column values given) changed at or after dTime. */
    static List<Row> since(String table, String dTime, String... where) {
        long from = time(dTime);
        List<Row> out = new ArrayList<>();
        for (Row r : all(table, where)) {
            if (Long.parseLong(r.get("_t")) >= from) {
                out.add(r);
            }
        }
        return out;
    }

    static String or(String v, String dflt) {
        return v == null ? dflt : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long time(String s) {
        try {
            s = s.trim().replace('T', ' ');
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.length() == 10 ? s + " 00:00:00" : s).getTime(); // a date alone is its midnight, as .NET reads it
        } catch (Exception e) {
            return 0;
        }
    }

    /** Reads a JSON array of flat objects, as the app writes them with fastjson. */
    static List<Row> json(String s) {
        List<Row> out = new ArrayList<>();
        Object v = s == null || s.trim().isEmpty() ? null : value(s, new int[]{0});
        for (Object o : v instanceof List ? (List<?>) v : new ArrayList<>()) {
            if (o instanceof Row) {
                out.add((Row) o);
            }
        }
        return out;
    }

    static Object value(String s, int[] p) {
        while (Character.isWhitespace(s.charAt(p[0]))) {
            p[0]++;
        }
        char c = s.charAt(p[0]);
        if (c == '[' || c == '{') {
            List<Object> list = new ArrayList<>();
            Row map = new Row();
            for (p[0]++; ; ) {
                while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') {
                    p[0]++;
                }
                if (s.charAt(p[0]) == ']' || s.charAt(p[0]) == '}') {
                    p[0]++;
                    return c == '[' ? list : map;
                }
                if (c == '[') {
                    list.add(value(s, p));
                } else {
                    String key = (String) value(s, p);
                    p[0] = s.indexOf(':', p[0]) + 1;
                    Object v = value(s, p);
                    map.put(key, v == null ? null : v.toString());
                }
            }
        }
        StringBuilder b = new StringBuilder();
        if (c == '"') {
            for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
                char d = s.charAt(p[0]);
                if (d == '\\' && s.charAt(++p[0]) == 'u') {
                    d = (char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16);
                    p[0] += 4;
                } else if (d == '\\') {
                    d = s.charAt(p[0]);
                    d = d == 'n' ? '\n' : d == 'r' ? '\r' : d == 't' ? '\t' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                }
                b.append(d);
            }
            p[0]++;
            return b.toString();
        }
        while (p[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(p[0])) < 0) {
            b.append(s.charAt(p[0]++));
        }
        return "null".equals(b.toString()) ? null : b.toString();
    }

    // ---------------------------------------------------------------- seed

    /** Reads the seed: lines "table|Column=value|…"; a "box" line lists its "Inner" codes; "-Nd" is N days before now. */
    static void load() throws IOException {
        tables = new HashMap<>();
        lastForms.clear();
        nextGbid = 1;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(openSeed(), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] parts = line.trim().split("\\|");
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                Row row = new Row();
                for (int i = 1; i < parts.length; i++) {
                    String k = parts[i].substring(0, parts[i].indexOf('=')), v = parts[i].substring(k.length() + 1);
                    row.put(k, !v.matches("-\\d+d") ? v : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            new Date(System.currentTimeMillis() - Long.parseLong(v.substring(1, v.length() - 1)) * 86400000L)));
                }
                row.putAll(new Row("_t", "" + time(SEED_TIME)));
                if ("box".equals(parts[0])) { // the box and its inner codes go to the code table
                    for (String inner : row.remove("Inner").split(",")) {
                        Row c = new Row(row);
                        c.putAll(new Row("Code", inner, "Box", row.get("Code"), "ReplacedBy", ""));
                        t("code").add(c);
                    }
                    row.putAll(new Row("Box", "", "ReplacedBy", ""));
                    parts[0] = "code";
                }
                t(parts[0]).add(row);
                if ("bill".equals(parts[0])) {
                    nextGbid = Math.max(nextGbid, Integer.parseInt(row.get("Gbid")) + 1);
                }
            }
        }
    }

    static InputStream openSeed() throws IOException {
        InputStream in = WebServicePDA.class.getResourceAsStream("seed.txt");
        String[] paths = {System.getProperty("pdaserver.seed", ""), "stubs/server/pdaserver/seed.txt", "../stubs/server/pdaserver/seed.txt"};
        for (int i = 0; in == null && i < paths.length; i++) {
            in = new File(paths[i]).isFile() ? new FileInputStream(paths[i]) : null;
        }
        if (in == null) {
            throw new IOException("seed.txt not found: class path pdaserver/seed.txt, stubs/server/pdaserver/seed.txt or -Dpdaserver.seed=<file>");
        }
        return in;
    }
}

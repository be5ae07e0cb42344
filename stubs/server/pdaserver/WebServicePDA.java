/*
 * Replacement of the company web service WebServicePDA.asmx for tests and local runs.
 *
 * A small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that answers the operations the PDA app calls,
 * as an ASP.NET .asmx answers them: form POSTs to /WebServicePDA.asmx/<operation>, and SOAP 1.1/1.2 POSTs.
 * Replies are .NET DataSet / DataTable XML (schema + diffgram) or <string xmlns="http://tempuri.org/">.
 * State lives in memory; it starts from seed.txt beside this file. GET /files/<name> serves files published
 * by publishFile (the update download).
 */
package pdaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.text.ParseException;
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
    static final String SEED_TIME = "2024-01-01 08:00:00";

    /** Operations and the form fields each one requires (a missing one is answered as .NET does: 500). */
    static final Map<String, String[]> OPS = new TreeMap<String, String[]>();
    static {
        String[] dt = {"dTime"}, dtS = {"dTime", "Stid"}, dttS = {"dtTime", "Stid"};
        OPS.put("PDAUser", new String[]{"pdaName", "pdaPwd"});
        OPS.put("GetBillStatusByBillNo", new String[]{"stid"});
        OPS.put("GoodsBillAddJson", new String[]{"JsonBills", "pdaName", "pdaPwd"});
        OPS.put("SubmitProductBillsJson", new String[]{});
        OPS.put("SubmitBarCodeJson", new String[]{"JsonBarcode", "GoodsbillsProcess", "pdaName", "pdaPwd"});
        OPS.put("SubmitBarCodeTJson", new String[]{"JsonBarcode", "GoodsbillsProcess", "Gbid"});
        OPS.put("BarcodeDeleteJson", new String[]{"JsonBarcode"});
        OPS.put("UpdateBillsStaues", new String[]{"Gbid"});
        OPS.put("GetGoodsBills", new String[]{"dTime", "Stid", "BillsType", "WareHouseID"});
        OPS.put("GetUpperDealerBills", new String[]{"dTime", "Stid", "WareHouseID"});
        OPS.put("GetProductBillsByGbid", new String[]{"Gbid"});
        OPS.put("GetProducts", dtS);
        OPS.put("GetTechnology", dt);
        OPS.put("Warehouse", dtS);
        OPS.put("GetBasicInfoByUser", dttS);
        OPS.put("GetBasicInfoByUserGroup", dttS);
        OPS.put("GetBasicInfoByOnlykind", dttS);
        OPS.put("GetDealer", dttS);
        OPS.put("GetCity", dt);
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
    static final String[] TECH_COLS = {"Tid", "Proid", "TechnologyNo", "TeamId", "MeterailList", "MaterialDate", "TestReport", "Drawing", "CreateTime", "isEnable", "EusersNote"};
    static final String[] WAREHOUSE_COLS = {"Wid", "Stid", "WarehouseNo", "WarehouseName", "CityID"};
    static final String[] DEALER_COLS = {"DealID", "UpDealerID", "DealerName", "CityID", "Dlevels", "CreateTime", "isEnable", "EusersNote", "LinkMan", "Telephone", "DetailAddress"};
    static final String[] CITY_COLS = {"cID", "CityID", "CityN", "AreaNo", "CityLevel"};
    static final String[] BILL_COLS = {"Gbid", "BillsID", "BillsType", "StID", "Out_DealerID", "Out_DealerName", "OutType", "WareHouseID",
            "ScanCodeNum", "ScanCodeYi", "OprID", "OprTime", "CreateTime", "OprIdType", "isEnable", "BillsStatus", "ExChangeType",
            "PeoplePhone", "AuditingPeople", "AuditingStatus", "People", "TransportBills", "TransportDriver", "DriverPhone",
            "EusersNote", "TransportType", "CityID"};
    static final String[] BILL_PRODUCT_COLS = {"Gbid", "Proid", "CodeNum", "YiScanNum", "YiScanCodeNum"};
    static final String[] ADD_COLS = {"BillsID", "BillsType", "ReturnValue", "Out_DealerID"};
    static final String[] CODE_REPLY_COLS = {"barcode", "gbid", "Reason"};
    static final String[] STATUS_COLS = {"Gbid", "BillsID", "BillsStatus"};
    static final String[] FLOW_COLS = {"BillsType", "BillsID", "DlevelsB", "DealerNameB", "Dlevels", "DealerName", "OutageTime"};

    private static HttpServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static Map<String, List<Map<String, String>>> tables;
    private static int nextGbid;

    // ---------------------------------------------------------------- start / stop

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with a fresh state from the seed; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", ("System.Exception: " + e).getBytes("UTF-8"));
                }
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

    /** The address to give the app as its server setting (AppConfig.Url_Base form). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ASMX + "/";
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
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/files/") && "GET".equals(method)) {
            byte[] data = files.get(path.substring(7));
            if (data == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/octet-stream", data);
            }
            return;
        }
        if (!path.equals(ASMX) && !path.startsWith(ASMX + "/")) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h2>404 - File or directory not found.</h2></body></html>".getBytes("UTF-8"));
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if ("POST".equals(method) && (type.startsWith("text/xml") || type.startsWith("application/soap+xml"))) {
            soap(ex, body, type.startsWith("application/soap+xml"));
            return;
        }
        String op = path.length() > ASMX.length() ? path.substring(ASMX.length() + 1) : null;
        if (op == null) {
            send(ex, 200, "text/html; charset=utf-8", helpPage().getBytes("UTF-8"));
            return;
        }
        if (!"POST".equals(method) || !OPS.containsKey(op)) {
            error(ex, "Request format is unrecognized for URL unexpectedly ending in '/" + op + "'.");
            return;
        }
        Map<String, String> p = form(new String(body, "UTF-8"));
        for (String name : OPS.get(op)) {
            if (!p.containsKey(name)) {
                error(ex, "Missing parameter: " + name + ".");
                return;
            }
        }
        Reply r = call(op, p);
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + r.xml(null)).getBytes("UTF-8"));
    }

    static void soap(HttpExchange ex, byte[] body, boolean v12) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = firstChild(firstChild(env, "Body"), null);
        String op = call != null ? call.getLocalName() : "";
        if (!OPS.containsKey(op)) {
            String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            op = action.substring(action.lastIndexOf('/') + 1);
        }
        String envNs = v12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envNs
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
        String type = (v12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8";
        if (!OPS.containsKey(op)) {
            String fault = v12
                    ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">Unable to handle request without a valid action parameter.</soap:Text></soap:Reason></soap:Fault>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize the value of HTTP Header SOAPAction: " + esc(op) + ".</faultstring></soap:Fault>";
            send(ex, 500, type, (head + fault + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
            return;
        }
        Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String name : OPS.get(op)) {
            p.put(name, "");
        }
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        Reply r = call(op, p);
        send(ex, 200, type, (head + r.xml(op) + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
    }

    static Element firstChild(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static void error(HttpExchange ex, String message) throws IOException {
        send(ex, 500, "text/plain; charset=utf-8", ("System.InvalidOperationException: " + message + "\r\n"
                + "   at System.Web.Services.Protocols.WebServiceHandler.CoreProcessRequest()").getBytes("UTF-8"));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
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

    /** Form fields; ASP.NET matches their names without regard to case. */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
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

    /** A DataSet (NewDataSet), a DataTable (DocumentElement) or a string. */
    static class Reply {
        String kind, text;
        String[] cols;
        List<Map<String, String>> rows;

        /** The root element for a form POST (op null), or <opResponse><opResult> for SOAP. */
        String xml(String op) {
            String inner;
            if ("string".equals(kind)) {
                inner = esc(text);
            } else {
                boolean ds = "DataSet".equals(kind);
                String table = ds ? "Table" : "dt";
                StringBuilder b = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
                        + "xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\" ");
                b.append(ds ? "" : "msdata:MainDataTable=\"" + table + "\" ").append("msdata:UseCurrentLocale=\"true\"><xs:complexType>"
                        + "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:element name=\"").append(table).append("\"><xs:complexType><xs:sequence>");
                for (String c : cols) {
                    boolean date = !rows.isEmpty() && isDate(rows.get(0).get(c));
                    b.append("<xs:element name=\"").append(c).append("\" type=\"xs:").append(date ? "dateTime" : "string").append("\" minOccurs=\"0\" />");
                }
                b.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>");
                b.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"");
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
                                b.append("<").append(c).append(">").append(esc(isDate(v) ? v.replace(' ', 'T') + "+08:00" : v)).append("</").append(c).append(">");
                            }
                        }
                        b.append("</").append(table).append(">");
                    }
                    b.append("</").append(wrap).append("></diffgr:diffgram>");
                }
                inner = b.toString();
            }
            if (op != null) {
                return "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + inner + "</" + op + "Result></" + op + "Response>";
            }
            return "<" + kind + " xmlns=\"" + NS + "\">" + inner + "</" + kind + ">";
        }
    }

    static Reply reply(String kind, String[] cols, List<Map<String, String>> rows, String text) {
        Reply r = new Reply();
        r.kind = kind;
        r.cols = cols;
        r.rows = rows;
        r.text = text;
        return r;
    }

    static Reply ds(String[] cols, List<Map<String, String>> rows) {
        return reply("DataSet", cols, rows, null);
    }

    static Reply dt(String[] cols, List<Map<String, String>> rows) {
        return reply("DataTable", cols, rows, null);
    }

    static Reply str(String text) {
        return reply("string", null, null, text);
    }

    static boolean isDate(String v) {
        return v != null && v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d(\\.\\d+)?");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- operations

    static Reply call(String op, Map<String, String> p) {
        String dTime = p.containsKey("dTime") ? p.get("dTime") : p.get("dtTime");
        String stid = p.get("Stid");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if ("PDAUser".equals(op)) {
            Map<String, String> u = user(p.get("pdaName"), p.get("pdaPwd"));
            if (u != null) {
                Map<String, String> row = new HashMap<String, String>(u);
                Map<String, String> g = find("group", "groupID", u.get("groupID"));
                if (g != null) {
                    row.put("Stid1", g.get("Stid"));
                    row.put("groupName", g.get("groupName"));
                    row.put("groupAuthority", g.get("groupAuthority"));
                    row.put("EusersNote1", g.get("EusersNote"));
                    row.put("isEnable1", g.get("EnableStatus"));
                    row.put("CreateTime1", g.get("CreateTime"));
                    row.put("GroupType", g.get("GroupType"));
                }
                rows.add(row);
            }
            return ds(LOGIN_COLS, rows);
        } else if ("GetBasicInfoByUser".equals(op)) {
            return ds(USER_COLS, since("user", dTime, "Stid", stid));
        } else if ("GetBasicInfoByUserGroup".equals(op)) {
            rows = since("group", dTime, "Stid", "0"); // groups of every station, then the station's own
            if (!"0".equals(stid)) {
                rows.addAll(since("group", dTime, "Stid", stid));
            }
            return ds(GROUP_COLS, rows);
        } else if ("GetBasicInfoByOnlykind".equals(op)) {
            return ds(BATCH_COLS, since("batch", dTime, null, null));
        } else if ("GetProducts".equals(op)) {
            return ds(PRODUCT_COLS, since("product", dTime, null, null));
        } else if ("GetTechnology".equals(op)) {
            return ds(TECH_COLS, since("technology", dTime, null, null));
        } else if ("Warehouse".equals(op)) {
            return ds(WAREHOUSE_COLS, since("warehouse", dTime, "Stid", stid));
        } else if ("GetDealer".equals(op)) {
            return ds(DEALER_COLS, since("dealer", dTime, null, null));
        } else if ("GetCity".equals(op)) {
            return ds(CITY_COLS, since("city", dTime, null, null));
        } else if ("GetGoodsBills".equals(op)) {
            // the station's own bills still open
            for (Map<String, String> b : since("bill", dTime, "StID", stid)) {
                String type = p.get("BillsType");
                if (!"2".equals(b.get("BillsStatus")) && (type.isEmpty() || type.equals(b.get("BillsType")))) {
                    rows.add(b);
                }
            }
            return ds(BILL_COLS, rows);
        } else if ("GetUpperDealerBills".equals(op)) {
            // outbound bills of other stations sent to this one, not yet received
            for (Map<String, String> b : since("bill", dTime, "Out_DealerID", stid)) {
                if ("2".equals(b.get("BillsType")) && !"2".equals(b.get("BillsStatus")) && !String.valueOf(stid).equals(b.get("StID"))) {
                    rows.add(b);
                }
            }
            return ds(BILL_COLS, rows);
        } else if ("GetProductBillsByGbid".equals(op)) {
            for (Map<String, String> bp : all("billproduct", "Gbid", p.get("Gbid"))) {
                Map<String, String> row = new HashMap<String, String>(bp);
                int n = all("billcode", "Gbid", bp.get("Gbid"), "Proid", bp.get("Proid")).size();
                row.put("YiScanNum", n > 0 ? "" + n : or(bp.get("YiSaoNum"), "0"));
                row.put("YiScanCodeNum", n > 0 ? "" + n : or(bp.get("YiSaoCodeNum"), "0"));
                row.put("CodeNum", or(bp.get("CodeNum"), "0"));
                rows.add(row);
            }
            return ds(BILL_PRODUCT_COLS, rows);
        } else if ("GetBillStatusByBillNo".equals(op)) {
            // finished bills of the station (its own and those it received), latest first
            for (Map<String, String> b : t("bill")) {
                String s = p.get("stid");
                if ("2".equals(b.get("BillsStatus")) && (s.equals(b.get("StID")) || s.equals(b.get("Out_DealerID")))) {
                    rows.add(0, b);
                }
            }
            return ds(STATUS_COLS, rows);
        } else if ("GoodsBillAddJson".equals(op)) {
            return addBills(p);
        } else if ("SubmitProductBillsJson".equals(op)) {
            String json = p.containsKey("JsonBiilsProduct") ? p.get("JsonBiilsProduct") : p.get("JsonData");
            if (json == null && p.containsKey("JsonBills")) {
                return addBills(p); // InboundCreatBillsActivity posts its bills here and reads the bill reply
            }
            int n = 0;
            for (Map<String, String> item : json(json)) {
                if (find("bill", "Gbid", item.get("Gbid")) == null) {
                    continue;
                }
                Map<String, String> bp = first(all("billproduct", "Gbid", item.get("Gbid"), "Proid", item.get("Proid")));
                if (bp == null) {
                    t("billproduct").add(bp = new LinkedHashMap<String, String>());
                }
                bp.putAll(item);
                touch(find("bill", "Gbid", item.get("Gbid")));
                n++;
            }
            return str("" + n);
        } else if ("SubmitBarCodeJson".equals(op) || "SubmitBarCodeTJson".equals(op)) {
            boolean receipt = "SubmitBarCodeTJson".equals(op);
            boolean auth = receipt || user(p.get("pdaName"), p.get("pdaPwd")) != null;
            Map<String, String> source = receipt ? find("bill", "Gbid", p.get("Gbid")) : null;
            for (Map<String, String> item : json(p.get("JsonBarcode"))) {
                String code = or(item.get("BarCode"), "");
                Map<String, String> bill = find("bill", "Gbid", item.get("Gbid"));
                int reason;
                if (!auth || bill == null || !code.matches("\\d{12,14}|\\d{20}")) {
                    reason = -1;
                } else if (receipt && (source == null || !onBill(code, source.get("Gbid")))) {
                    reason = -1; // not on the delivery bill
                } else if (used(code, bill.get("StID"), item.get("BillsType"))) {
                    reason = -2; // already uploaded with a bill of this type at this station
                } else {
                    Map<String, String> bc = new LinkedHashMap<String, String>();
                    bc.put("Gbid", bill.get("Gbid"));
                    bc.put("BarCode", code);
                    bc.put("BillsType", item.get("BillsType"));
                    bc.put("Proid", item.get("Proid"));
                    bc.put("Oid", item.get("Oid"));
                    t("billcode").add(bc);
                    countCodes(bill);
                    reason = 1;
                }
                if (receipt && bill != null && source != null) {
                    bill.put("_source", source.get("Gbid"));
                }
                Map<String, String> row = new HashMap<String, String>();
                row.put("barcode", code);
                row.put("gbid", bill != null ? bill.get("Gbid") : or(item.get("Gbid"), "0"));
                row.put("Reason", "" + reason);
                rows.add(row);
            }
            return dt(CODE_REPLY_COLS, rows);
        } else if ("BarcodeDeleteJson".equals(op)) {
            int n = 0;
            for (Map<String, String> item : json(p.get("JsonBarcode"))) {
                List<Map<String, String>> codes = t("billcode");
                for (int i = codes.size() - 1; i >= 0; i--) { // the latest upload of the code on an open bill
                    Map<String, String> bill = find("bill", "Gbid", codes.get(i).get("Gbid"));
                    if (codes.get(i).get("BarCode").equals(item.get("BarCode")) && bill != null && !"2".equals(bill.get("BillsStatus"))) {
                        codes.remove(i);
                        countCodes(bill);
                        n++;
                        break;
                    }
                }
            }
            return str("" + n);
        } else if ("UpdateBillsStaues".equals(op)) {
            Map<String, String> bill = find("bill", "Gbid", p.get("Gbid"));
            if (bill == null) {
                return str("0");
            }
            close(bill);
            Map<String, String> source = find("bill", "Gbid", bill.get("_source"));
            if (source == null && "1".equals(bill.get("BillsType"))) { // a receipt copy names its delivery bill in Out_DealerID
                source = find("bill", "Gbid", bill.get("Out_DealerID"));
                source = source != null && String.valueOf(bill.get("StID")).equals(source.get("Out_DealerID")) ? source : null;
            }
            if (source != null) {
                close(source);
            }
            return str("1");
        } else if ("ReplaceCode".equals(op)) {
            Map<String, String> old = find("code", "Code", p.get("CodeY"));
            if (old == null) {
                return str("-2");
            }
            StringBuilder result = new StringBuilder();
            String fresh = "";
            for (String code : p.get("CodeT").split(",")) {
                int res = -1;
                if (code.matches("\\d{12,14}|\\d{20}") && find("code", "Code", code) == null) {
                    Map<String, String> c = new LinkedHashMap<String, String>(old);
                    c.put("Code", code);
                    c.put("From", old.get("Code"));
                    c.put("ReplacedBy", "");
                    touch(c);
                    t("code").add(c);
                    fresh += (fresh.isEmpty() ? "" : ",") + code;
                    res = 1;
                }
                result.append(result.length() > 0 ? ";" : "").append(code).append(",").append(res);
            }
            if (!fresh.isEmpty()) {
                old.put("ReplacedBy", fresh);
                touch(old);
                for (Map<String, String> inner : all("code", "Box", old.get("Code"))) { // a new box label takes over the contents
                    inner.put("Box", fresh.split(",")[0]);
                }
            }
            return str(result.toString());
        } else if ("BarcodeSmall".equals(op)) {
            for (Map<String, String> c : all("code", "Box", p.get("Code"), "ReplacedBy", "")) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("smallBarcode", c.get("Code"));
                rows.add(row);
            }
            return ds(new String[]{"smallBarcode"}, rows);
        } else if ("ProductCode".equals(op)) {
            Map<String, String> c = find("code", "Code", p.get("Barcode"));
            Map<String, String> batch = c == null ? null : find("batch", "Oid", c.get("Oid"));
            if (batch != null) {
                Map<String, String> row = new HashMap<String, String>(batch);
                Map<String, String> product = find("product", "Proid", c.get("Proid"));
                row.put("ProductName", product == null ? "" : product.get("ProductName"));
                rows.add(row);
            }
            return ds(new String[]{"Manufacture", "ProductName", "ProductOnlykind", "ProductDate"}, rows);
        } else { // FlowCode: every bill that carried the code, its box, or the code it replaced
            Set<String> family = family(p.get("Code"));
            Map<String, String> old = find("code", "Code", p.get("Code"));
            if (old != null && old.get("From") != null) {
                family.addAll(family(old.get("From")));
            }
            Set<String> seen = new LinkedHashSet<String>();
            for (Map<String, String> bc : t("billcode")) {
                Map<String, String> bill = find("bill", "Gbid", bc.get("Gbid"));
                if (family.contains(bc.get("BarCode")) && bill != null && seen.add(bill.get("Gbid"))) {
                    Map<String, String> source = find("bill", "Gbid", bill.get("_source")); // a receipt: from the sender to the station
                    Map<String, String> from = find("dealer", "DealID", source != null ? source.get("StID") : bill.get("StID"));
                    Map<String, String> to = find("dealer", "DealID", source != null ? bill.get("StID") : bill.get("Out_DealerID"));
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("BillsType", bill.get("BillsType"));
                    row.put("BillsID", bill.get("BillsID"));
                    row.put("DlevelsB", from == null ? "" : from.get("Dlevels"));
                    row.put("DealerNameB", from == null ? "" : from.get("DealerName"));
                    row.put("Dlevels", to == null ? "" : to.get("Dlevels"));
                    row.put("DealerName", to == null ? "" : to.get("DealerName"));
                    row.put("OutageTime", bill.get("OprTime"));
                    rows.add(row);
                }
            }
            return ds(FLOW_COLS, rows);
        }
    }

    /** Stores uploaded bills; a known BillsID keeps its Gbid. */
    static Reply addBills(Map<String, String> p) {
        boolean auth = !p.containsKey("pdaName") || user(p.get("pdaName"), p.get("pdaPwd")) != null;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : json(p.get("JsonBills"))) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("BillsID", or(item.get("BillsID"), ""));
            row.put("BillsType", or(item.get("BillsType"), ""));
            row.put("Out_DealerID", or(item.get("Out_DealerID"), ""));
            if (!auth || or(item.get("BillsID"), "").isEmpty()) {
                row.put("ReturnValue", "-1");
            } else {
                Map<String, String> bill = find("bill", "BillsID", item.get("BillsID"));
                if (bill == null) {
                    t("bill").add(bill = new LinkedHashMap<String, String>());
                    bill.put("Gbid", "" + nextGbid++);
                    bill.put("CreateTime", now());
                    bill.put("BillsStatus", "1");
                }
                String gbid = bill.get("Gbid");
                for (Map.Entry<String, String> e : item.entrySet()) {
                    if (e.getValue() != null && !e.getValue().isEmpty() || !bill.containsKey(e.getKey())) {
                        bill.put(e.getKey(), e.getValue());
                    }
                }
                bill.put("Gbid", gbid);
                if (item.get("GreneNote") != null && or(item.get("EusersNote"), "").isEmpty()) {
                    bill.put("EusersNote", item.get("GreneNote"));
                }
                touch(bill);
                row.put("ReturnValue", gbid);
            }
            rows.add(row);
        }
        return dt(ADD_COLS, rows);
    }

    static void close(Map<String, String> bill) {
        bill.put("BillsStatus", "2");
        touch(bill);
        t("bill").remove(bill); // keeps the bills in the order they were finished
        t("bill").add(bill);
    }

    static void countCodes(Map<String, String> bill) {
        bill.put("ScanCodeYi", "" + all("billcode", "Gbid", bill.get("Gbid")).size());
        touch(bill);
    }

    static Map<String, String> user(String name, String pwd) {
        for (Map<String, String> u : t("user")) {
            if (u.get("EuserName").equalsIgnoreCase(String.valueOf(name)) && u.get("Passwd").equals(pwd)) {
                return u;
            }
        }
        return null;
    }

    /** The code, its box and the codes in it (if it is a box). */
    static Set<String> family(String code) {
        Set<String> s = new LinkedHashSet<String>();
        s.add(code);
        Map<String, String> c = find("code", "Code", code);
        if (c != null && !or(c.get("Box"), "").isEmpty()) {
            s.add(c.get("Box"));
        }
        for (Map<String, String> inner : all("code", "Box", code)) {
            s.add(inner.get("Code"));
        }
        return s;
    }

    /** The code or its box is on the bill. */
    static boolean onBill(String code, String gbid) {
        Map<String, String> c = find("code", "Code", code);
        for (Map<String, String> bc : all("billcode", "Gbid", gbid)) {
            if (bc.get("BarCode").equals(code) || c != null && bc.get("BarCode").equals(c.get("Box"))) {
                return true;
            }
        }
        return false;
    }

    /** The code (or its box, or a code in it) was uploaded already with a bill of this type of this station. */
    static boolean used(String code, String stid, String billsType) {
        Set<String> family = family(code);
        for (Map<String, String> bc : t("billcode")) {
            Map<String, String> bill = find("bill", "Gbid", bc.get("Gbid"));
            if (family.contains(bc.get("BarCode")) && String.valueOf(billsType).equals(bc.get("BillsType"))
                    && bill != null && String.valueOf(stid).equals(bill.get("StID"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- tables

    static List<Map<String, String>> t(String name) {
        List<Map<String, String>> l = tables.get(name);
        if (l == null) {
            tables.put(name, l = new ArrayList<Map<String, String>>());
        }
        return l;
    }

    /** Rows whose columns equal the given values (pairs of column, value). */
    static List<Map<String, String>> all(String table, String... where) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : t(table)) {
            boolean ok = true;
            for (int i = 0; i < where.length; i += 2) {
                ok &= or(r.get(where[i]), "").equals(where[i + 1]);
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    static Map<String, String> find(String table, String col, String value) {
        return first(all(table, col, String.valueOf(value)));
    }

    static Map<String, String> first(List<Map<String, String>> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** Rows changed at or after dTime (and with col = value when col is given). */
    static List<Map<String, String>> since(String table, String dTime, String col, String value) {
        long from = time(dTime);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : col == null ? t(table) : all(table, col, String.valueOf(value))) {
            if (Long.parseLong(r.get("_t")) >= from) {
                out.add(r);
            }
        }
        return out;
    }

    static void touch(Map<String, String> row) {
        row.put("_t", "" + System.currentTimeMillis());
    }

    static String or(String v, String dflt) {
        return v == null ? dflt : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim().replace('T', ' ')).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- JSON (arrays of flat objects, as fastjson writes them)

    static List<Map<String, String>> json(String s) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        Object v = s == null || s.trim().isEmpty() ? null : value(s, new int[]{0});
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> m = (Map<String, String>) o;
                    out.add(m);
                }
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
            p[0]++;
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new LinkedHashMap<String, String>();
            while (true) {
                while (Character.isWhitespace(s.charAt(p[0]))) {
                    p[0]++;
                }
                char d = s.charAt(p[0]);
                if (d == ']' || d == '}') {
                    p[0]++;
                    return c == '[' ? list : map;
                }
                if (d == ',') {
                    p[0]++;
                    continue;
                }
                if (c == '[') {
                    list.add(value(s, p));
                } else {
                    String key = (String) value(s, p);
                    while (s.charAt(p[0]) != ':') {
                        p[0]++;
                    }
                    p[0]++;
                    Object v = value(s, p);
                    map.put(key, v == null ? null : String.valueOf(v));
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
                char d = s.charAt(p[0]);
                if (d == '\\') {
                    d = s.charAt(++p[0]);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16);
                        p[0] += 4;
                    } else {
                        d = d == 'n' ? '\n' : d == 'r' ? '\r' : d == 't' ? '\t' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                    }
                }
                b.append(d);
            }
            p[0]++;
            return b.toString();
        }
        int start = p[0];
        while (p[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(p[0])) < 0) {
            p[0]++;
        }
        String literal = s.substring(start, p[0]);
        return "null".equals(literal) ? null : literal;
    }

    // ---------------------------------------------------------------- seed

    /** Reads the seed: lines "table|Column=value|…"; a "box" line also gives its "Inner" codes; "-Nd" is N days before now. */
    static void load() throws IOException {
        tables = new HashMap<String, List<Map<String, String>>>();
        nextGbid = 1;
        String seedTime = "" + time(SEED_TIME);
        BufferedReader r = new BufferedReader(new InputStreamReader(openSeed(), "UTF-8"));
        try {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    String v = parts[i].substring(eq + 1);
                    if (v.matches("-\\d+d")) {
                        v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
                                - Long.parseLong(v.substring(1, v.length() - 1)) * 86400000L));
                    }
                    row.put(parts[i].substring(0, eq), v);
                }
                row.put("_t", seedTime);
                if ("box".equals(parts[0])) {
                    for (String inner : row.remove("Inner").split(",")) {
                        Map<String, String> c = new LinkedHashMap<String, String>(row);
                        c.put("Box", row.get("Code"));
                        c.put("Code", inner);
                        t("code").add(c);
                    }
                    row.put("Box", "");
                    parts[0] = "code";
                }
                t(parts[0]).add(row);
                if ("bill".equals(parts[0])) {
                    nextGbid = Math.max(nextGbid, Integer.parseInt(row.get("Gbid")) + 1);
                }
            }
        } finally {
            r.close();
        }
        for (Map<String, String> c : t("code")) {
            c.put("ReplacedBy", "");
        }
    }

    static InputStream openSeed() throws IOException {
        String path = System.getProperty("pdaserver.seed");
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = WebServicePDA.class.getResourceAsStream("seed.txt");
        if (in != null) {
            return in;
        }
        for (String f : Arrays.asList("stubs/server/pdaserver/seed.txt", "../stubs/server/pdaserver/seed.txt")) {
            if (new File(f).isFile()) {
                return new FileInputStream(f);
            }
        }
        throw new IOException("seed.txt not found (class path pdaserver/seed.txt, stubs/server/pdaserver/seed.txt or -Dpdaserver.seed)");
    }
}

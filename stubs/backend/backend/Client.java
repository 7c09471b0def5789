/* Backend stand-in: the endpoints that only the Client part of the app calls. */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Client {

    static void register(Backend b) {
        Data d = b.data;
        b.on("ClientApp_GetcontractBycustomeridjson.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> c : d.where("client_contracts", "CustomerID", r.p("customerid"))) {
                if (c.get("CompanyID").equals(r.p("companyid"))) {
                    Map<String, String> row = new LinkedHashMap<>(c);
                    row.put("Iscodeavailable", String.valueOf(codes(d, c.get("ContractID")).size()));
                    out.add(row);
                }
            }
            return out.isEmpty() ? "No data" : Data.json(out, "VehicleID", "LoanNo", "NextDueDate", "NextDueAmount",
                    "Shuttofftime", "Status", "ContractID", "Devicetype", "Iscodeavailable", "IsrelayInstalled", "serialnumber");
        });
        b.on("GetContractDetailBycontractid.aspx", r -> {
            Map<String, String> c = d.first("client_contracts", "ContractID", r.p("contractId"));
            if (c == null) {
                return "No data";
            }
            double paid = 0;
            for (Map<String, String> s : d.where("client_statement", "ContractID", c.get("ContractID"))) {
                paid += s.get("PaymentDate").isEmpty() ? 0 : Double.parseDouble(s.get("PaymentAmount"));
            }
            double total = Double.parseDouble(c.get("TotalAmount"));
            return String.join("&", c.get("DeliveryDate"), c.get("NextDueDate"), c.get("TotalAmount"),
                    String.valueOf(total - paid), c.get("Devicetype"), c.get("CompletionDate"), c.get("Status"),
                    c.get("LoanNo"), c.get("serialnumber"), c.get("SecurityCode"));
        });
        b.on("GetFlexCode.aspx", r -> records(codes(d, r.p("contractId"))));
        b.on("GettopFexCode.aspx", r -> {
            List<Map<String, String>> all = codes(d, r.p("contractId"));
            return records(all.isEmpty() ? all : all.subList(all.size() - 1, all.size()));
        });
        b.on("GetStatementjson.aspx", r -> {
            Map<String, String> c = d.first("client_contracts", "ContractID", r.p("contractId"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> s : c == null ? out : d.where("client_statement", "ContractID", c.get("ContractID"))) {
                Map<String, String> row = new LinkedHashMap<>(s);
                row.put("devicetypeid", c.get("devicetypeid"));
                row.put("serialnumber", c.get("serialnumber"));
                out.add(row);
            }
            return out.isEmpty() ? "No data" : Data.json(out, "PaymentDueDate", "PaymentDate", "PaymentAmount", "FlexCode",
                    "devicetypeid", "serialnumber", "rowid", "codestatus");
        });
        b.on("updatesentcode.aspx", r -> {
            for (Map<String, String> s : d.where("client_statement", "rowid", r.p("rowid"))) {
                if (s.get("ContractID").equals(r.p("contractid"))) {
                    s.put("codestatus", "1");
                    return "Done";
                }
            }
            return "error";
        });
        b.on("CleintApp_uploadtrackingdata.aspx", r -> {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("TrackID", d.nextId("client_tracking", "TrackID"));
            for (String k : new String[] {"reason", "unitid", "Latitude", "Longitude", "speed", "VehicleDirection", "location"}) {
                t.put(k, r.p(k));
            }
            d.add("client_tracking", t);
            return "Data Inserted";
        });
        b.on("ClientApp_alertforcontractBycustomerid.aspx", r -> {
            List<String> out = new ArrayList<>();
            for (Map<String, String> c : d.where("client_contracts", "CustomerID", r.p("customerid"))) {
                if (c.get("CompanyID").equals(r.p("companyid")) && !c.get("Status").equals("1")) {
                    out.add(String.join("&", c.get("ContractID"), c.get("NextDueAmount"), c.get("LoanNo"),
                            c.get("NextDueDate"), c.get("DaysLeft")));
                }
            }
            return out.isEmpty() ? "No data" : String.join("!@", out);
        });
        b.on("GetCustomerDetailBycustomerid.aspx", r -> {
            Map<String, String> u = d.first("users", "CustomerID", r.p("customerid"));
            return u == null || r.p("customerid").equals("0") ? "No data" : String.join("&", u.get("FirstName"),
                    u.get("LastName"), u.get("Email"), u.get("Address"), u.get("MobileNo"), u.get("Gender"), u.get("DateOfBirth"));
        });
        b.on("emergencystart.aspx", r -> {
            Map<String, String> c = d.first("client_contracts", "ContractID", r.p("contractid"));
            if (c == null || !c.get("serialnumber").equals(r.p("serialnumber"))) {
                return "error";
            }
            int left = Integer.parseInt(c.get("EmergencyLeft"));
            if (left <= 0) {
                return "noLeftEmergencyCount";
            }
            c.put("EmergencyLeft", String.valueOf(left - 1));
            Map<String, String> e = new LinkedHashMap<>();
            e.put("ContractID", c.get("ContractID"));
            e.put("Latitude", r.p("latitude"));
            e.put("Longitude", r.p("longitude"));
            e.put("time", r.p("time"));
            d.add("client_emergencystarts", e);
            return "ok";
        });
    }

    /** The contract's device codes: its statements that carry one, oldest first. */
    static List<Map<String, String>> codes(Data d, String contractId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : d.where("client_statement", "ContractID", contractId)) {
            if (!s.get("FlexCode").equals("0")) {
                out.add(s);
            }
        }
        return out;
    }

    /** Codes as "date&code" records joined by "!@", or "No data". */
    static String records(List<Map<String, String>> codes) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> s : codes) {
            out.add(s.get("PaymentDueDate") + "&" + s.get("FlexCode"));
        }
        return out.isEmpty() ? "No data" : String.join("!@", out);
    }
}

/*
 * Backend stand-in: the endpoints that only the Contracts part of the app calls (the company's
 * contracts, customers, vehicles and devices, payments and unlock codes). Tables are in
 * data/contracts.txt ("mgmt_" tables, plus two vehicles). A contract's dues are its payment
 * stream's installments from FirstDueDate, with its payments taken off the oldest first.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Contracts {

    static final String C = "mgmt_contracts", CUST = "mgmt_customers";
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("M/d/yyyy");
    static final String[] CUSTOMER_FIELDS = {"FirstName", "FirstName", "MiddleName", "MiddleName", "LastName", "LastName",
            "Gender", "Gender", "Address", "Address", "City", "City", "State", "State", "PostalCode", "PostalCode",
            "HomePhone", "HomePhone", "MobilePhone", "MobilePhone", "Email", "Email", "Nationality", "Nationality",
            "DateofBirth", "DateofBirth", "Passport_NationalityId", "passport", "Pin", "pinNumber"};

    static void register(Backend b) {
        Data d = b.data;
        // Contract lists
        b.on("Getcontractallstatus.aspx", r -> list(d, r.p("companyId"), "ContractID", "UserNick", "Name", "LoanNo",
                "NextDueDate", "Devicetype", "Status"));
        b.on("Getcontractforpayment.aspx", r -> list(d, r.p("companyid"), "ContractID", "vehiclename", "customerName",
                "LoanNo", "NextDueDate", "Devicetype"));
        b.on("Getcontractforviewcodes.aspx", r -> list(d, r.p("companyid"), "ContractID", "vehiclename", "customerName",
                "LoanNo", "NextDueDate", "Devicetype"));
        b.on("Getcontractbydevicetype_status.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> row : rows(d, r.p("companyId"))) {
                if (!row.get("Devicetype").matches("ElmeNia|ElmeNia Touch|ElmeNia Touch\\(BT\\)")) {
                    out.add(row);
                }
            }
            return out.isEmpty() ? "No Contract Found" : Data.json(out, "ContractID", "UserNick", "Name", "LoanNo", "NextDueDate", "Devicetype");
        });
        b.on("Getcontractbystatus.aspx", r -> {
            List<String> out = new ArrayList<>();
            for (Map<String, String> row : rows(d, r.p("companyId"))) {
                if (row.get("Status").equals(r.p("mode"))) {
                    out.add(String.join("|", row.get("ContractID"), row.get("UserNick"), row.get("Name"), row.get("LoanNo"),
                            row.get("NextDueDate"), row.get("Devicetype")));
                }
            }
            return out.isEmpty() ? "No Contract Found" : String.join("&", out);
        });
        b.on("getcontractbyContractId.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            if (c == null) {
                return "No Contract Found";
            }
            Map<String, String> row = new LinkedHashMap<>(c);
            row.put("ddate", time(c.get("DeliveryDate")));
            row.put("nddate", time(c.get("NextDueDate")));
            row.put("cdate", time(c.get("CompletionDate")));
            return "[" + Data.json(row, "ContractID", "VehicleID", "CompanyId", "CustomerID", "LoanNo", "ddate", "nddate", "cdate",
                    "currency", "ContractMode", "additionalcharge", "PaymentAmount", "Shuttofftime", "PaymentCycle", "GraceDayCount",
                    "PaymentStream", "PaymentCount", "NextDueAmount", "Status") + "]";
        });

        // Adding, editing and uploading a contract
        b.on("getcustomer_vehicles_forcontractJson.aspx", r -> {
            List<String> vehicles = new ArrayList<>(), customers = new ArrayList<>();
            for (Map<String, String> v : d.where("vehicles", "CompanyID", r.p("companyid"))) {
                if (d.where(C, "VehicleID", v.get("VehicleID")).isEmpty()) {
                    vehicles.add("{\"vehicleid\":" + Data.quote(v.get("VehicleID")) + ",\"vehiclename\":" + Data.quote(v.get("UserNick"))
                            + ",\"type\":" + Data.quote(v.get("Devicetype")) + "}");
                }
            }
            for (Map<String, String> c : d.where(CUST, "CompanyID", r.p("companyid"))) {
                customers.add(Data.json(c, "CustomerID", "AccountNumber"));
            }
            if (vehicles.isEmpty() && customers.isEmpty()) {
                return "No Record Found";
            }
            String loan = String.format("LN-%04d", Integer.parseInt(d.nextId(C, "ContractID")));
            return "[\"Vehicle\":[" + String.join(",", vehicles) + "],\"customer\":[" + String.join(",", customers)
                    + "],\"Loan\":[{\"LoanNo\":\"" + loan + "\"}]]";
        });
        b.on("GetFlexDeviceDetail_ByVehicleid.aspx", r -> {
            Map<String, String> dev = device(d, d.first("vehicles", "VehicleID", r.p("vehicleid")));
            return dev == null ? "No Device Found" : "[" + Data.json(dev, "GraceDays", "ShutoffTime") + "]";
        });
        b.on("CreateNewContract.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            if (v == null || d.first(CUST, "CustomerID", r.p("customerid")) == null || !d.where(C, "VehicleID", r.p("vehicleid")).isEmpty()) {
                return "error";
            }
            Map<String, String> c = new LinkedHashMap<>();
            String id = d.nextId(C, "ContractID");
            c.put("ContractID", id);
            c.put("CompanyId", r.p("CompanyId"));
            c.put("VehicleID", r.p("vehicleid"));
            c.put("CustomerID", r.p("customerid"));
            c.put("LoanNo", r.p("Loanno").isEmpty() ? String.format("LN-%04d", Integer.parseInt(id)) : r.p("Loanno"));
            c.put("Status", "FlexDevices".equals(v.get("Devicetype")) ? "5" : "1");
            c.put("DeliveryDate", day(r.p("Deliverydate")));
            c.put("FirstDueDate", day(r.p("Nextduedate")));
            c.put("NextDueDate", day(r.p("Nextduedate")));
            c.put("CompletionDate", day(r.p("complitiondate")));
            c.put("PaymentCycle", r.p("paymentcycle"));
            c.put("PaymentCount", r.p("paymentcount"));
            c.put("PaymentAmount", r.p("paymentamount"));
            c.put("NextDueAmount", String.valueOf((int) Double.parseDouble(r.p("Nextdueamount"))));
            c.put("GraceDayCount", r.p("gracedaycount"));
            c.put("ContractMode", r.p("contractmode"));
            c.put("Shuttofftime", r.p("Shuttofftime"));
            // The app sends the currency's label, e.g. "USA, Dollar (USD)"; the code is kept.
            Matcher code = Pattern.compile("\\((\\w+)\\)$").matcher(r.p("Currency"));
            c.put("currency", code.find() ? code.group(1) : r.p("Currency"));
            c.put("additionalcharge", r.p("additionalcharge"));
            c.put("PaymentStream", rawParam(b, "paymentstream"));
            c.put("Username", r.p("Username"));
            d.add(C, c);
            return "Contract Created Successfully";
        });
        b.on("UpdateContractInfo.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            if (c == null) {
                return "error";
            }
            String[][] names = {{"VehicleID", "vehicleid"}, {"CustomerID", "customerid"}, {"PaymentCycle", "paymentcycle"},
                    {"GraceDayCount", "graceday"}, {"ContractMode", "contractmode"}, {"Shuttofftime", "shutofftime"},
                    {"currency", "currency"}, {"NextDueAmount", "nextdueamount"}, {"Status", "contractstatus"}};
            for (String[] n : names) {
                if (!r.p(n[1]).isEmpty()) {
                    c.put(n[0], r.p(n[1]));
                }
            }
            c.put("NextDueDate", day(r.p("nextpaymentdate")));
            // Only the newest stream entry is sent; a new one is added to the stream.
            String[] stream = c.get("PaymentStream").split("&");
            if (!r.p("paymentstream").isEmpty() && !r.p("paymentstream").equals(stream[stream.length - 1])) {
                c.put("PaymentStream", c.get("PaymentStream") + "&" + r.p("paymentstream"));
                int count = 0;
                double amount = 0;
                for (String e : c.get("PaymentStream").split("&")) {
                    String[] f = e.split(":");
                    count += Integer.parseInt(f[0]);
                    amount += Integer.parseInt(f[0]) * Double.parseDouble(f[1]);
                }
                c.put("PaymentCount", String.valueOf(count));
                c.put("PaymentAmount", String.valueOf(amount));
            }
            return "Contract Updated Successfully";
        });
        b.on("UploadFlexContract.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            Map<String, String> v = c == null ? null : d.first("vehicles", "VehicleID", c.get("VehicleID"));
            if (v == null) {
                return "error";
            }
            List<Map<String, String>> dues = dues(d, c);
            String paid = dues.isEmpty() ? c.get("CompletionDate") : dues.get(0).get("DDate").split(" ")[0];
            String hour = c.get("Shuttofftime").matches("\\d+:00 [AP]M")
                    ? String.valueOf(Integer.parseInt(c.get("Shuttofftime").split(":")[0]) % 12 + (c.get("Shuttofftime").endsWith("PM") ? 12 : 0))
                    : "0";
            Map<String, String> row = new LinkedHashMap<>();
            row.put("SerialNumber", v.get("GVIMEI"));
            row.put("timezone", v.get("Timezone"));
            row.put("paiduptodate", paid);
            row.put("graceday", c.get("GraceDayCount"));
            row.put("shuttofftime", c.get("Shuttofftime"));
            row.put("commd", "*FX#" + LocalDate.parse(paid, MDY).format(DateTimeFormatter.ofPattern("yyMMdd")) + "#"
                    + c.get("GraceDayCount") + "#" + hour + "#");
            c.put("Status", "1");
            return "[" + Data.json(row) + "]";
        });

        // Locating a contract's vehicle
        b.on("locatevehiclebycontractid.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            Map<String, String> v = c == null ? null : d.first("vehicles", "VehicleID", c.get("VehicleID"));
            if (v == null) {
                return "error";
            }
            v.put("LocateStatus", String.valueOf(r.p("commandname").equals("enable")));
            return v.get("VehicleID");
        });
        b.on("getmultivehicledata.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            List<Map<String, String>> points = v == null ? new ArrayList<>() : d.where("elmeniahistory", "VehicleID", v.get("VehicleID"));
            if (points.isEmpty()) {
                return "Please try again";
            }
            Map<String, String> p = points.get(points.size() - 1), row = new LinkedHashMap<>();
            row.put("LatestLatitude", p.get("Latitude"));
            row.put("LatestLongitude", p.get("Longitude"));
            row.put("LatestSpeed", p.get("Speed"));
            row.put("LastLocation", p.get("Location"));
            row.put("UserNick", v.get("UserNick"));
            row.put("LastIgnition", p.get("Ignition"));
            row.put("LastUtctime", p.get("Time"));
            return "[" + Data.json(row) + "]";
        });

        // Customers
        b.on("getallcustomer2.aspx", r -> {
            List<Map<String, String>> out = d.where(CUST, "CompanyID", r.p("companyId"));
            return out.isEmpty() ? "No Customer Found" : Data.json(out, "CustomerID", "FirstName", "MiddleName", "LastName", "Gender",
                    "City", "State", "AccountNumber", "Passport_NationalityId", "MobilePhone", "Email", "Nationality", "DateofBirth");
        });
        b.on("getcustomerbyId2.aspx", r -> {
            Map<String, String> c = d.first(CUST, "CustomerID", r.p("customerid"));
            if (c == null) {
                return "No Customer Found";
            }
            Map<String, String> row = new LinkedHashMap<>(c);
            row.put("dbirth", c.get("DateofBirth"));
            return "[" + Data.json(row, "CustomerID", "FirstName", "MiddleName", "LastName", "Address", "City", "State", "PostalCode",
                    "dbirth", "Gender", "MobilePhone", "HomePhone", "Email", "Nationality", "AccountNumber", "Passport_NationalityId", "Pin") + "]";
        });
        b.on("getcustomeraccount_pin.aspx", r -> {
            int next = Integer.parseInt(d.nextId(CUST, "CustomerID"));
            return "EN-" + next + "&" + String.format("%04d", next * 7919 % 10000);
        });
        b.on("addcustomer.aspx", r -> {
            String account = r.p("AccountNumber");
            Map<String, String> c = null;
            for (Map<String, String> row : d.where(CUST, "AccountNumber", account)) {
                c = row.get("CompanyID").equals(r.p("CompanyId").trim()) ? row : c;
            }
            boolean update = r.p("flag").trim().equals("true");
            if (update ? c == null : c != null) {
                return update ? "Customer Not Found" : "Account Number Already Exists";
            }
            if (!update) {
                c = d.add(CUST, new LinkedHashMap<>());
                c.put("CustomerID", d.nextId(CUST, "CustomerID"));
                c.put("CompanyID", r.p("CompanyId").trim());
                c.put("AccountNumber", account);
                c.put("TrackCommand", "");
            }
            for (int i = 0; i < CUSTOMER_FIELDS.length; i += 2) {
                c.put(CUSTOMER_FIELDS[i], r.p(CUSTOMER_FIELDS[i + 1]));
            }
            return update ? "Customer Updated Successfully" : "Customer Added Successfully";
        });
        b.on("SendCommandtoCustomer.aspx", r -> {
            Map<String, String> c = d.first(CUST, "CustomerID", r.p("customerid"));
            if (c == null) {
                return "error";
            }
            c.put("TrackCommand", r.p("username"));
            return "Command Sent Successfully";
        });
        b.on("getcustomerhistorydata.aspx", r -> {
            List<Map<String, String>> out = d.where("mgmt_customer_points", "CustomerID", r.p("customerid"));
            return out.isEmpty() ? "No Data Found" : Data.json(out, "Latitude", "Longitude", "GroundSpeed", "Location", "ltime");
        });

        // Vehicles and devices
        b.on("Get_Atteched_Free_Vehicle.aspx", r -> {
            List<Map<String, String>> out = d.where("vehicles", "CompanyID", r.p("companyid"));
            return out.isEmpty() ? "No Vehicle Found" : Data.json(out, "VehicleID", "UserNick", "Devicetype", "PlateNumber", "Make",
                    "ModelName", "ModelYear", "Color", "Style");
        });
        b.on("GetVehicleByVehicleid.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            if (v == null) {
                return "No Vehicle Found";
            }
            Map<String, String> row = new LinkedHashMap<>(v);
            row.put("TimeZone", v.get("Timezone"));
            row.put("License", v.get("VIN"));
            return "[" + Data.json(row, "Make", "ModelName", "ModelYear", "Color", "Style", "TimeZone", "Devicetype", "License") + "]";
        });
        b.on("getfreedevicebytype.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> dev : d.where("mgmt_devices", "TypeId", r.p("typeid"))) {
                if (dev.get("CompanyID").equals(r.p("companyId")) && d.where("vehicles", "GVIMEI", dev.get("SerialNumber")).isEmpty()) {
                    out.add(dev);
                }
            }
            return Data.json(out, "SerialNumber", "DeviceUIId");
        });

        // Payments and unlock codes
        b.on("Getpaymentdetail.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            if (c == null) {
                return "No Contract Found";
            }
            // due (all that is left)|minimum due (the oldest installment's rest)$|then DDate|LDate|DueAmount of each
            List<Map<String, String>> dues = dues(d, c);
            StringBuilder rows = new StringBuilder();
            for (Map<String, String> row : dues) {
                rows.append("|").append(row.get("DDate")).append("|").append(row.get("LDate")).append("|").append(row.get("DueAmount"));
            }
            return money(owed(dues)) + "|" + (dues.isEmpty() ? money(0) : dues.get(0).get("DueAmount")) + "$" + rows;
        });
        b.on("makepayment.aspx", r -> {
            Map<String, String> c = d.first(C, "ContractID", r.p("contractid"));
            double amount;
            try {
                amount = Double.parseDouble(r.p("amounttopay"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (c == null || amount <= 0) {
                return "Invalid Payment";
            }
            Map<String, String> p = d.add("mgmt_payments", new LinkedHashMap<>());
            p.put("PaymentID", d.nextId("mgmt_payments", "PaymentID"));
            p.put("ContractID", c.get("ContractID"));
            p.put("Amount", String.valueOf(amount));
            p.put("Comment", r.p("comment"));
            p.put("Username", r.p("username"));
            p.put("PaymentDate", LocalDate.now().format(MDY));
            // Each payment issues an unlock code for the contract's device.
            Map<String, String> code = d.add("mgmt_codes", new LinkedHashMap<>());
            code.put("CodeID", d.nextId("mgmt_codes", "CodeID"));
            code.put("ContractID", c.get("ContractID"));
            code.put("command", String.format("%08d", Math.abs((c.get("ContractID") + ":" + p.get("PaymentID")).hashCode()) % 100000000));
            code.put("Issuedate", time(LocalDate.now().format(MDY)));
            code.put("DueAmount", money(owed(dues(d, c))));
            return "Payment of " + money(amount) + " received";
        });
        b.on("GetSekurpaycodebycontractid.aspx", r -> {
            List<Map<String, String>> out = d.where("mgmt_codes", "ContractID", r.p("contractid"));
            return out.isEmpty() ? "No Code Found" : Data.json(out, "command", "Issuedate", "DueAmount");
        });
    }

    /** The company's contracts with their vehicle's and customer's names, as the lists read them. */
    static List<Map<String, String>> rows(Data d, String companyId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : d.where(C, "CompanyId", companyId)) {
            Map<String, String> v = d.first("vehicles", "VehicleID", c.get("VehicleID"));
            Map<String, String> cu = d.first(CUST, "CustomerID", c.get("CustomerID"));
            Map<String, String> row = new LinkedHashMap<>(c);
            row.put("UserNick", v == null ? "" : v.get("UserNick"));
            row.put("vehiclename", row.get("UserNick"));
            row.put("Devicetype", v == null ? "" : v.get("Devicetype"));
            row.put("Name", cu == null ? "" : cu.get("FirstName") + " " + cu.get("LastName"));
            row.put("customerName", row.get("Name"));
            out.add(row);
        }
        return out;
    }

    static String list(Data d, String companyId, String... columns) {
        List<Map<String, String>> out = rows(d, companyId);
        return out.isEmpty() ? "No Contract Found" : Data.json(out, columns);
    }

    /** The installments not yet paid: due date, last date (after the grace days) and what is left. */
    static List<Map<String, String>> dues(Data d, Map<String, String> c) {
        double paid = 0;
        for (Map<String, String> p : d.where("mgmt_payments", "ContractID", c.get("ContractID"))) {
            paid += Double.parseDouble(p.get("Amount"));
        }
        List<Map<String, String>> out = new ArrayList<>();
        LocalDate date = LocalDate.parse(c.get("FirstDueDate"), MDY);
        int[] days = {0, 1, 7, 14, 30};
        for (String entry : c.get("PaymentStream").split("&")) {
            String[] f = entry.split(":");
            for (int i = 0; i < Integer.parseInt(f[0]); i++, date = date.plusDays(days[Integer.parseInt(f[2])])) {
                double left = Double.parseDouble(f[1]) - paid;
                paid = Math.max(0, -left);
                if (left > 0.005) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("DDate", time(date.format(MDY)));
                    row.put("LDate", time(date.plusDays(Integer.parseInt(c.get("GraceDayCount"))).format(MDY)));
                    row.put("DueAmount", money(left));
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The device (by serial number) of a vehicle, or null. */
    static Map<String, String> device(Data d, Map<String, String> v) {
        return v == null ? null : d.first("mgmt_devices", "SerialNumber", v.get("GVIMEI"));
    }

    /** A date the app sent (M-D-YYYY, MM-dd-yyyy, MM/dd/yyyy, ...) as M/D/YYYY. */
    static String day(String s) {
        String[] f = s.trim().split("[-/ ]");
        return LocalDate.of(Integer.parseInt(f[2]), Integer.parseInt(f[0]), Integer.parseInt(f[1])).format(MDY);
    }

    /** A date as the server writes a date and time: M/D/YYYY 12:00:00 AM. */
    static String time(String day) {
        return day + " 12:00:00 AM";
    }

    /** All that the installments still owe. */
    static double owed(List<Map<String, String>> dues) {
        double due = 0;
        for (Map<String, String> row : dues) {
            due += Double.parseDouble(row.get("DueAmount"));
        }
        return due;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * A parameter whose value holds raw '&'s (the payment stream "1:100.0:4&2:50.0:4"), read from
     * the request's query as logged: it runs up to the next "&name=".
     */
    static String rawParam(Backend b, String name) {
        Matcher m = Pattern.compile("[?&]" + name + "=(.*?)(?=&[^&=]*=|$)", Pattern.CASE_INSENSITIVE).matcher(b.log.get(b.log.size() - 1));
        return m.find() ? Backend.decode(m.group(1)) : "";
    }
}

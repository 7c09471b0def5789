/*
 * Backend stand-in: the endpoints that only the Obd part of the app calls: fault codes (uploaded
 * with their descriptions, then listed in the history), the link of a vehicle to the phone's OBD
 * device, the vehicle's arm status and the phone's tracking points. Vehicles are found by their
 * serial number (GVIMEI) or VehicleID in the common vehicles table.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Obd {

    static void register(Backend b) {
        Data d = b.data;
        // code=P0301|C1234|...: the descriptions known for the codes; each code goes into the history
        b.on("Upload_GetErrorcodediscription.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "GVIMEI", r.p("serialnumber"));
            List<Map<String, String>> found = new ArrayList<>();
            for (String code : r.p("code").split("\\|")) {
                if (code.isEmpty()) {
                    continue;
                }
                Map<String, String> desc = d.first("dtc", "Code", code);
                if (desc != null) {
                    found.add(desc);
                }
                if (v != null) {
                    Map<String, String> f = new LinkedHashMap<>();
                    f.put("Id", d.nextId("faultcodes", "Id"));
                    f.put("Vehicleid", v.get("VehicleID"));
                    f.put("serialnumber", v.get("GVIMEI"));
                    f.put("code", code);
                    f.put("Description", desc == null ? "Unknown fault code" : desc.get("Description"));
                    f.put("Latitide", r.p("latitiude"));
                    f.put("Longitude", r.p("longitude"));
                    f.put("speed", r.p("speed"));
                    f.put("Direction", r.p("direction"));
                    f.put("FaultCodeDateTime", utc().format(new Date()));
                    d.add("faultcodes", f);
                }
            }
            return found.isEmpty() ? "No Discription Found" : Data.json(found, "Code", "Description");
        });
        // type=1: all of the vehicle's fault codes; type=2: those from startdate to enddate (UTC)
        b.on("getFaultCode.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> f : d.where("faultcodes", "Vehicleid", r.p("vehicleid"))) {
                if (r.p("type").equals("2") && !(time(f.get("FaultCodeDateTime")) >= time(r.p("startdate"))
                        && time(f.get("FaultCodeDateTime")) < time(r.p("enddate")) + 60000)) {
                    continue;
                }
                Map<String, String> v = d.first("vehicles", "VehicleID", f.get("Vehicleid"));
                Map<String, String> row = new LinkedHashMap<>(f);
                row.put("vehiclename", v.get("UserNick"));
                row.put("platenumber", v.get("PlateNumber"));
                row.put("make", v.get("Make"));
                row.put("model", v.get("ModelName"));
                out.add(row);
            }
            return out.isEmpty() ? "No Data found" : Data.json(out);
        });
        b.on("UploadBtaddress.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            if (v == null || !v.get("GVIMEI").equals(r.p("serialnumber")) || r.p("btaddress").isEmpty()) {
                return "Invalid vehicle";
            }
            v.put("BtAddress", r.p("btaddress"));
            return "OK";
        });
        b.on("GetArmStatus.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "GVIMEI", r.p("serialnumber"));
            return v == null ? "No Vehicle Found" : v.get("ArmStatus");
        });
        b.on("UpdateARMStatus.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "GVIMEI", r.p("serialnumber"));
            if (v == null || !r.p("status").matches("ARM|DISARM")) {
                return "FAIL";
            }
            v.put("ArmStatus", r.p("status"));
            return "SUCCESS";
        });
        b.on("addtrackingdata.aspx", r -> {
            if (d.first("vehicles", "GVIMEI", r.p("unitid")) == null) {
                return "Invalid unit";
            }
            Map<String, String> t = new LinkedHashMap<>();
            for (String c : new String[] {"unitid", "Latitude", "Longitude", "speed", "VehicleDirection", "location"}) {
                t.put(c, r.p(c));
            }
            t.put("DateTime", utc().format(new Date()));
            d.add("trackingdata", t);
            return "Data Inserted";
        });
    }

    static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** A "yyyy-MM-dd HH:mm[:ss]" UTC time (hours and minutes may be unpadded) in ms; 0 if none. */
    static long time(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

/*
 * Backend stand-in: the endpoints that only the Elmenia part of the app calls (the manager's
 * profile, the SVR and tracking histories, the fleet's last positions). History points are the
 * rows of the "elmeniahistory" table, oldest first; a vehicle's last position is its last point.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Elmenia {

    static void register(Backend b) {
        Data d = b.data;
        b.on("getuser.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("userName"));
            return u == null ? "User Not Found" : String.join("&", u.get("FirstName"), u.get("LastName"),
                    u.get("Address"), u.get("Email"), u.get("Password"), u.get("UserName"), u.get("Company"));
        });
        b.on("updateuser.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("userName"));
            if (u == null) {
                return "User Not Found";
            }
            String[][] names = {{"FirstName", "firstName"}, {"LastName", "lastName"}, {"Address", "address"},
                    {"Email", "email"}, {"Password", "password"}};
            for (String[] n : names) {
                u.put(n[0], r.p(n[1]));
            }
            return "Update successfully";
        });
        // SVR history: name|lat|lng|direction|ignition|speed|image|serial|time|location, newest
        // first, each record ended by "@@", then the number of records as the trailer.
        b.on("gethistorydata.aspx", r -> {
            Map<String, String> v = companyVehicle(d, r.p("username"), r.p("vehicleid"));
            List<Map<String, String>> points = points(d, v);
            if (points.isEmpty()) {
                return "No Data Found";
            }
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> p : points) {
                sb.append(String.join("|", v.get("UserNick"), p.get("Latitude"), p.get("Longitude"), p.get("Direction"),
                        p.get("Ignition"), p.get("Speed"), "marker_thief", v.get("GVIMEI"), p.get("Time"), p.get("Location")))
                        .append("@@");
            }
            return sb.append(points.size()).toString();
        });
        b.on("gethistorydata2.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> p : points(d, v)) {
                Map<String, String> row = new LinkedHashMap<>(p);
                row.put("GroundSpeed", p.get("Speed"));
                row.put("UTCTime", p.get("Time"));
                row.put("vehiclename", v.get("UserNick"));
                out.add(row);
            }
            return out.isEmpty() ? "Data Not Found"
                    : Data.json(out, "Latitude", "Longitude", "GroundSpeed", "Location", "UTCTime", "vehiclename", "Ignition");
        });
        b.on("getvehicledetailsbyusernamejson.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("userName"));
            if (u == null || !u.get("CompanyID").equals(r.p("companyid"))) {
                return "error";
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> v : d.where("vehicles", "CompanyID", u.get("CompanyID"))) {
                List<Map<String, String>> points = points(d, v);
                Map<String, String> last = points.isEmpty() ? new LinkedHashMap<>() : points.get(0);
                Map<String, String> row = new LinkedHashMap<>(v);
                row.put("LastEnableDisable", "true".equals(v.get("EnableStatus")) ? "Enable" : "Disable");
                row.put("LastLocation", last.getOrDefault("Location", ""));
                row.put("Time", last.getOrDefault("Time", ""));
                row.put("LatestLatitude", last.getOrDefault("Latitude", "0"));
                row.put("LatestLongitude", last.getOrDefault("Longitude", "0"));
                row.put("serialnumber", v.get("GVIMEI"));
                out.add(row);
            }
            return out.isEmpty() ? "No Vehicle Found" : Data.json(out, "VehicleID", "UserNick", "PlateNumber",
                    "LastEnableDisable", "LastLocation", "Time", "LatestLatitude", "LatestLongitude", "serialnumber", "Devicetype");
        });
    }

    /** The vehicle when it belongs to the named user's company, else null. */
    static Map<String, String> companyVehicle(Data d, String userName, String vehicleId) {
        Map<String, String> u = d.first("users", "UserName", userName);
        Map<String, String> v = d.first("vehicles", "VehicleID", vehicleId);
        return u == null || v == null || !u.get("CompanyID").equals(v.get("CompanyID")) ? null : v;
    }

    /** The vehicle's history points, newest first (none for no vehicle). */
    static List<Map<String, String>> points(Data d, Map<String, String> v) {
        List<Map<String, String>> points = v == null ? new ArrayList<>() : d.where("elmeniahistory", "VehicleID", v.get("VehicleID"));
        Collections.reverse(points);
        return points;
    }
}

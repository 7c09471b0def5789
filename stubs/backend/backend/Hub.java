/* Backend stand-in: the endpoints that only the Hub part of the app calls. */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Hub {

    static void register(Backend b) {
        Data d = b.data;
        b.on("UpdateIPhoneToken.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("username"));
            if (u == null) {
                return "error";
            }
            // stausflag=1 (log-in) keeps the push token, 0 (log-out) drops it
            u.put("Token", r.p("stausflag").equals("1") ? r.p("token") : "");
            u.put("TokenStatus", r.p("stausflag"));
            return "ok";
        });
        b.on("getvehicleforlocatejson.aspx", r -> Common.vehicles(d.rows("vehicles"), d, r));
        b.on("SetSpeedLimt.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("VehicleId"));
            if (v == null || !v.get("GVIMEI").equals(r.p("unitid")) || !r.p("speed").matches("\\d+ \\w+")) {
                return "Over Speed Set Failed";
            }
            v.put("overspeed", r.p("speed").split(" ")[0]);
            return "Over Speed Set Successfully";
        });

        // History points of a vehicle, newest first, with the vehicle's nick as vehiclename
        b.on("gethistorydatajson.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> p : d.where("history", "VehicleID", r.p("vehicleid"))) {
                Map<String, String> row = new LinkedHashMap<>(p);
                row.put("vehiclename", v == null ? "" : v.get("UserNick"));
                out.add(0, row);
            }
            return out.isEmpty() ? "Data Not Found" : Data.json(out, "Id", "vehiclename", "Latitude", "Longitude",
                    "VehicleDirection", "Ignition", "GroundSpeed", "imageUrl", "LocalTime", "location");
        });
        b.on("UpdateHistorylocation", r -> {
            int n = 0;
            for (String[] l : objects(r.p("locationjson"), "id", "location")) {
                Map<String, String> p = d.first("history", "Id", l[0]);
                if (p != null) {
                    p.put("location", l[1]);
                    n++;
                }
            }
            return n + " Record Updated";
        });

        // Alerts of the user's vehicles; the filter narrows by nickname and the time span
        b.on("alertlist.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            boolean filter = r.p("SearchType").equals("Filter");
            Date from = date(r.p("FromDate"), "yyyy-M-d H:m:s");
            Date to = date(r.p("ToDate"), "yyyy-M-d H:m:s");
            for (Map<String, String> a : d.where("alerts", "UserName", r.p("username"))) {
                Date at = date(a.get("Time"), "MM/dd/yyyy hh:mm:ss a");
                if (!filter || (a.get("VehicleNickname").equals(r.p("usernick")) && (from == null || !at.before(from))
                        && (to == null || !at.after(to)))) {
                    out.add(a);
                }
            }
            return Data.json(out, "VehicleNickname", "VehicleRegistration", "Alertreason", "Speed", "Time", "imageurl",
                    "latitude", "longitude", "type", "Msg");
        });

        b.on("GetGeoFencePointandLOT.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> g : d.where("geofences", "UserName", r.p("username"))) {
                if (g.get("Type").equalsIgnoreCase(r.p("type")) && g.get("CompanyID").equals(r.p("companyid"))) {
                    Map<String, String> row = new LinkedHashMap<>(g);
                    Map<String, String> v = d.first("vehicles", "VehicleID", g.get("VehicleID"));
                    row.put("PlateNumber", v == null ? "" : v.get("PlateNumber"));
                    row.put("UserNick", v == null ? "" : v.get("UserNick"));
                    row.put("LatLng", g.get("LatLng").replace(';', '|'));
                    out.add(row);
                }
            }
            return Data.json(out, "Id", "InOutStatus", "LatLng", "Name", "Type", "PlateNumber", "UserNick");
        });
        b.on("Deletegeofencepoint.aspx", r -> {
            Map<String, String> g = d.first("geofences", "Id", r.p("poiId"));
            if (g == null || !g.get("UserName").equals(r.p("username"))) {
                return "Record Not Found";
            }
            d.rows("geofences").remove(g);
            return "Record Deleted Successfully";
        });
        b.on("AddGeoFencePointandLOT", r -> {
            if (r.p("name").isEmpty() || r.p("latlng").split("\\|").length < 3) {
                return "Invalid Geofence";
            }
            Map<String, String> g = new LinkedHashMap<>();
            g.put("Id", d.nextId("geofences", "Id"));
            for (String c : new String[] {"UserName", "CompanyID", "PartnerID", "Name", "LatLng", "Type", "InOutStatus", "VehicleID"}) {
                g.put(c, r.p(c.equals("Name") ? "name" : c.equals("InOutStatus") ? "inoutstatus" : c));
            }
            g.put("LatLng", g.get("LatLng").replace('|', ';'));
            d.add("geofences", g);
            return "Record Added Successfully";
        });

        // Phone trips: every point sent is kept, with its trip token ("-" or none when not live)
        b.on("Addtripdata", r -> {
            List<String[]> points = objects(r.p("tripjson"), "latitude", "longitude", "unitid", "UTCTime", "ignition", "TripToken");
            for (String[] p : points) {
                Map<String, String> row = new LinkedHashMap<>();
                String[] cols = {"latitude", "longitude", "unitid", "UTCTime", "ignition", "TripToken"};
                for (int i = 0; i < cols.length; i++) {
                    row.put(cols[i], p[i]);
                }
                row.put("partnerid", r.p("partnerid"));
                d.add("trips", row);
            }
            return points.isEmpty() ? "Error" : "Ok";
        });

        // Vehicle photos, named in the vehicles' images column: a 1x1 BMP whose colour comes from the name
        for (Map<String, String> v : d.rows("vehicles")) {
            for (String name : v.get("images").split(",")) {
                if (name.contains(".")) {
                    b.on(name, r -> bmp(name.hashCode()));
                }
            }
        }
    }

    /** The named fields of each object of a {"locations":[{...}]} text, in order ("" when absent). */
    static List<String[]> objects(String json, String... fields) {
        List<String[]> out = new ArrayList<>();
        Matcher o = Pattern.compile("\\{([^{}]*)\\}").matcher(json);
        while (o.find()) {
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                Matcher f = Pattern.compile("\"" + fields[i] + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(o.group(1));
                values[i] = f.find() ? f.group(1).replace("\\/", "/").replace("\\\"", "\"") : "";
            }
            out.add(values);
        }
        return out;
    }

    static Date date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** A 24-bit 1x1 BMP; every byte stays below 0x80, so the text reply carries it unchanged. */
    static String bmp(int colour) {
        char[] c = new char[58];
        "BM".getChars(0, 2, c, 0);
        c[2] = 58;
        c[10] = 54;
        c[14] = 40;
        c[18] = 1;
        c[22] = 1;
        c[26] = 1;
        c[28] = 24;
        c[34] = 4;
        for (int i = 0; i < 3; i++) {
            c[54 + i] = (char) ((colour >> (8 * i)) & 0x7f);
        }
        return new String(c);
    }
}

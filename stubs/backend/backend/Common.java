/*
 * Backend stand-in: the endpoints that several parts of the app call (log-in, passwords,
 * versions, permissions, the vehicle lists and the vehicle commands). Where two parts send the
 * same endpoint in different forms, the parameters tell them apart.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Common {

    static final Random RANDOM = new Random();

    static void register(Backend b) {
        Data d = b.data;
        b.on("login.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.has("id") ? r.p("id") : r.p("username"));
            boolean ok = u != null && u.get("Password").equals(r.p("password"));
            if (r.has("id")) {
                return ok ? managerLogin(u) : "falseerror";
            }
            return ok ? "[" + Data.json(u, "UserName", "PartnerID", "CompanyID", "CustomerID", "UserTypeID", "UserType",
                    "Service", "OBDCount") + "]" : "false";
        });
        b.on("loginbysocialsite.aspx", r -> {
            Map<String, String> u = d.first("users", "Email", r.p("email"));
            return u == null ? "false" : managerLogin(u);
        });
        b.on("forgetpassword.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("username"));
            if (u == null) {
                return "Invalid Username";
            }
            u.put("SecurityCode", String.valueOf(100000 + RANDOM.nextInt(900000)));
            // the mail that the server would send
            System.out.println("backend: mail to " + u.get("Email") + " (" + u.get("UserName") + "): your security code is "
                    + u.get("SecurityCode"));
            return "success";
        });
        b.on("changepass_forgetpass.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("username"));
            if (u == null || u.get("SecurityCode").isEmpty() || !u.get("SecurityCode").equals(r.p("securitycode"))) {
                return "Invalid Security Code";
            }
            u.put("Password", r.p("password"));
            u.put("SecurityCode", "");
            return "Password Updated Successfully";
        });
        b.on("changepass.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.has("id") ? r.p("id") : r.p("ID"));
            if (u == null || !u.get("Password").equals(r.p("password"))) {
                return "Old Password is incorrect";
            }
            u.put("Password", r.p("newpassword"));
            return "Password Updated Successfully";
        });
        b.on("getappversion.aspx", r -> Data.json(d.where("appversions", "appname", r.p("appname")), "Androidversion", "androidflag"));
        b.on("getpermissionbyusername.aspx", r -> {
            Map<String, String> u = d.first("users", "UserName", r.p("username"));
            return u == null ? "" : u.get("Permission");
        });

        b.on("getvehiclebyusernamejson.aspx", r -> vehicles(d.rows("vehicles"), d, r));
        b.on("getvehiclebyusernameforstaterjson.aspx", r -> vehicles(d.rows("vehicles"), d, r));
        b.on("getvehiclebyusernameforSVRActivatejson.aspx", r -> vehicles(d.where("vehicles", "StolenStatus", "false"), d, r));
        b.on("getvehiclebyusernameforSVRDeActivatejson.aspx", r -> vehicles(d.where("vehicles", "StolenStatus", "true"), d, r));
        b.on("getarmdisarmvehicle.aspx", r -> vehicles(d.where("vehicles", "ArmStatus", r.p("type")), d, r));
        b.on("getOBDvehiclewithsirenbyusernamejason.aspx", r -> vehicles(d.where("vehicles", "TypeId", "33"), d, r));

        b.on("sendcommand.aspx", r -> command(d, r.p("vehicleid"), r.p("commandname")));
        b.on("SendArmDisarmcommand.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            if (v == null) {
                return "error";
            }
            v.put("ArmStatus", r.p("armdisarm").toUpperCase());
            return "Command Sent Successfully";
        });
        b.on("panicbutton.aspx", r -> panic(d, r.p("vehicleid"), "Enable"));
        b.on("stoppanic.aspx", r -> panic(d, r.p("vehicleid"), "Disable"));
        b.on("sendSVRActivatecommand.aspx", r -> svr(d, r, "true", " Activated"));
        b.on("sendSVRDeActivatecommand.aspx", r -> svr(d, r, "false", " Deactivated"));

        b.on("InertVehicle.aspx", r -> {
            Map<String, String> v = d.blank("vehicles");
            v.put("VehicleID", d.nextId("vehicles", "VehicleID"));
            boolean hub = r.has("username");
            Map<String, String> u = hub ? d.first("users", "UserName", r.p("username")) : null;
            v.put("UserName", hub ? r.p("username") : "");
            v.put("CompanyID", hub ? (u == null ? "" : u.get("CompanyID")) : r.p("companyid"));
            v.put("PartnerID", r.p("partnerid"));
            v.put("StolenStatus", "false");
            v.put("LocateStatus", "false");
            v.put("ArmStatus", "DISARM");
            v.put("ArmDisarm", "true");
            v.put("Ispanic", "Disable");
            v.put("EnableStatus", "false");
            d.add("vehicles", v);
            edit(v, r);
            return hub ? "Vehicle Added Successfully" : "0";
        });
        b.on("UpdateVehicleByVehicleId.aspx", r -> {
            Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
            if (v == null) {
                return "error";
            }
            edit(v, r);
            return "Vehicle Updated Successfully";
        });
    }

    /** Text log-in reply of the management app: user&company&partner&@ */
    static String managerLogin(Map<String, String> u) {
        return u.get("UserName") + "&" + u.get("CompanyID") + "&" + u.get("PartnerID") + "&@";
    }

    /**
     * The vehicles of the user that the request names (username, userName or ID); a manager
     * (usertype=manager) gets all vehicles of the user's company.
     */
    static List<Map<String, String>> mine(List<Map<String, String>> rows, Data d, Backend.Req r) {
        String name = r.has("username") ? r.p("username") : r.p("ID");
        Map<String, String> u = d.first("users", "UserName", name);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> v : rows) {
            if (u != null && (r.p("usertype").equals("manager") ? u.get("CompanyID").equals(v.get("CompanyID"))
                    : name.equalsIgnoreCase(v.get("UserName")))) {
                out.add(v);
            }
        }
        return out;
    }

    /** A vehicle list reply, with the names each part reads a column by. */
    static String vehicles(List<Map<String, String>> rows, Data d, Backend.Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> v : mine(rows, d, r)) {
            Map<String, String> row = new LinkedHashMap<>(v);
            row.put("vehicleName", v.get("UserNick"));
            row.put("serialnumber", v.get("GVIMEI"));
            row.put("SerialNumber", v.get("GVIMEI"));
            row.put("IdentificationNumber", v.get("VIN"));
            row.put("ArmType", v.get("ArmStatus"));
            out.add(row);
        }
        return out.isEmpty() ? "No Vehicle Found" : Data.json(out);
    }

    static String command(Data d, String vehicleId, String command) {
        Map<String, String> v = d.first("vehicles", "VehicleID", vehicleId);
        if (v == null) {
            return "error";
        }
        switch (command) {
            case "StandardImmobilizerOn":
                v.put("EnableStatus", "true");
                break;
            case "StandardImmobilizerOff":
                v.put("EnableStatus", "false");
                break;
            case "Track":
                v.put("LocateStatus", "true");
                break;
            case "DTrack":
                v.put("LocateStatus", "false");
                break;
            default:
                return "Invalid Command";
        }
        return "Command Sent Successfully";
    }

    static String panic(Data d, String vehicleId, String state) {
        Map<String, String> v = d.first("vehicles", "VehicleID", vehicleId);
        if (v == null) {
            return "error";
        }
        v.put("Ispanic", state);
        return "Command Sent Successfully";
    }

    static String svr(Data d, Backend.Req r, String stolen, String done) {
        Map<String, String> v = d.first("vehicles", "VehicleID", r.p("vehicleid"));
        if (v == null) {
            return "error";
        }
        v.put("StolenStatus", stolen);
        return r.p("commandname") + done;
    }

    /** Sets the vehicle fields that an editor sends, in either part's parameter names. */
    static void edit(Map<String, String> v, Backend.Req r) {
        String[][] names = {
                {"UserNick", "vehicleName", "vehiclename"}, {"PlateNumber", "PlateNumber", "plateno"},
                {"ModelName", "Model", "modelname"}, {"ModelYear", "Year", "modelyear"}, {"Make", "Make", "make"},
                {"Color", "Colors", "color"}, {"VIN", "VIN", "Chassis"}, {"GVIMEI", "SerialNo", "deviceid"},
                {"Timezone", "Timezone", "Timezone"}, {"Style", "", "style"}, {"Devicetype", "", "devicetype"},
                {"InstallationType", "InstallationType", ""}, {"SVR", "SVR", ""}, {"staterrelay", "staterrelay", ""},
                {"TypeId", "TypeId", ""}, {"overspeed", "SpeedLimit", ""}, {"vibration", "vibration_level", ""},
                {"autoarm", "autoarm", ""}};
        for (String[] n : names) {
            for (int i = 1; i < n.length; i++) {
                if (!n[i].isEmpty() && r.has(n[i])) {
                    v.put(n[0], r.p(n[i]));
                }
            }
        }
    }
}

/*
 * Part of the stand-in for the app's server: the account's profile (My Profile). On AndroidApi.asmx
 * GetUserInfo (the account's details), UpdateUserInfo (saves them: name, e-mail, address, city,
 * PAN and Aadhaar go to the account, the rest to its profile row), statelist and citylist.
 * Replies: {"Status","Message","Data":[...]}.
 * Tables used: accounts, profiles, states, cities.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(Routes r) {
        r.path("/ReCharge/AndroidApi.asmx/GetUserInfo", ProfileApi::getUserInfo);
        r.path("/ReCharge/AndroidApi.asmx/UpdateUserInfo", ProfileApi::updateUserInfo);
        r.path("/ReCharge/AndroidApi.asmx/statelist", ProfileApi::stateList);
        r.path("/ReCharge/AndroidApi.asmx/citylist", ProfileApi::cityList);
    }

    /** The account's profile row, made (from the account's name) when it has none. */
    private static Row profile(Row a) {
        Row p = State.table("profiles").find("mobile", a.get("mobile"));
        if (p == null) {
            String name = a.get("name").trim();
            int space = name.indexOf(' ');
            p = State.table("profiles").add(a.get("mobile"), space < 0 ? name : name.substring(0, space),
                    space < 0 ? "" : name.substring(space + 1), a.get("mobile"), "", "", "", "", "");
        }
        return p;
    }

    private static String name(String table, String idColumn, String id, String nameColumn) {
        Row r = State.table(table).find(idColumn, id);
        return r == null ? "" : r.get(nameColumn);
    }

    /** GetUserInfo: Data [{UserName,PhoneNo,FirstName,LastName,Email,PinNumber,...,StateId,CityId}]. */
    private static Reply getUserInfo(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        Row a = State.account(mobile);
        Row p = profile(a);
        return Reply.json(Json.status(true, "Success", Json.arr(Json.obj("UserName", a.get("mobile"),
                "UserType", a.get("type"), "PhoneNo", p.get("phone"), "FirstName", p.get("firstname"),
                "LastName", p.get("lastname"), "Email", a.get("email"), "PinNumber", p.get("pincode"),
                "Address", a.get("address"), "CompanyName", p.get("company"), "AddharNo", a.get("aadhaar"),
                "PanNo", a.get("pan"), "GSTNo", p.get("gst"), "StateId", p.get("stateid"),
                "StateName", name("states", "stateid", p.get("stateid"), "statename"), "CityId", p.get("cityid"),
                "CityName", name("cities", "cityid", p.get("cityid"), "cityname")))));
    }

    /** UpdateUserInfo: {"Status","Message"}; the city must be one of the state's. */
    private static Reply updateUserInfo(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.obj("Status", "False", "Message", error));
        }
        String first = q.get("FirstName").trim();
        if (first.isEmpty()) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid First Name."));
        }
        if (!q.get("Email").trim().isEmpty() && !q.get("Email").contains("@")) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid Email."));
        }
        Row city = State.table("cities").find("cityid", q.get("CityId").trim());
        if (city == null || !city.get("stateid").equals(q.get("StateId").trim())) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid State or City."));
        }
        Row a = State.account(mobile);
        Row p = profile(a);
        String last = q.get("LastName").trim();
        a.set("name", last.isEmpty() ? first : first + " " + last).set("email", q.get("Email").trim())
                .set("address", q.get("Address").trim()).set("city", city.get("cityname"))
                .set("pan", q.get("PanNo").trim()).set("aadhaar", q.get("AddharNo").trim());
        p.set("firstname", first).set("lastname", last).set("phone", q.get("PhoneNo").trim())
                .set("company", q.get("CompanyName").trim()).set("gst", q.get("GSTNo").trim())
                .set("pincode", q.get("PinNumber").trim()).set("stateid", city.get("stateid"))
                .set("cityid", city.get("cityid"));
        return Reply.json(Json.obj("Status", "True", "Message", "Profile updated successfully."));
    }

    /** statelist: Data [{StateId,StateName}]. */
    private static Reply stateList(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row s : State.table("states").rows) {
            rows.add(Json.obj("StateId", s.get("stateid"), "StateName", s.get("statename")));
        }
        return Reply.json(Json.status(true, "Success", Json.arr(rows.toArray())));
    }

    /** citylist: Data [{CityId,CityName}] of the state StateId. */
    private static Reply cityList(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row c : State.table("cities").where("stateid", q.get("StateId").trim())) {
            rows.add(Json.obj("CityId", c.get("cityid"), "CityName", c.get("cityname")));
        }
        return Reply.json(Json.status(!rows.isEmpty(), rows.isEmpty() ? "No City Found." : "Success",
                Json.arr(rows.toArray())));
    }
}

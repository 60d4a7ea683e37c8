/*
 * Logs in, opens the profile screen from the home drawer and checks that its fields and state
 * spinner show the account held by State, then edits several fields, changes state and city, and
 * saves. The save is checked in the message dialog and in the account row, and a freshly built
 * profile screen must show the saved values. The city spinner fills only after the state is known,
 * so waitForCity gates every read of the form and idles the main looper so queued selection work
 * has run.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Row;
import stubserver.State;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsTheAccountAndAnEditIsSavedForTheNextVisit() {
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        TestSupport.drawer(home, "My Profile");
        Intent next = TestSupport.waitForStart();
        // Robolectric records a started activity rather than launching it, so the screen is built
        // here from the intent captured by waitForStart.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class, next).setup().get();
        // A selected city shows that both spinners are loaded, so the fields read next are filled.
        waitForCity(profile, "Surat");
        assertEquals("User ID : 9000000004", text(profile, R.id.txtprofusername));
        assertEquals("Deepa|Nair|deepa.nair@mail.example|21 Lake View|395009|Nair Recharge Shop|Gujarat",
                String.join("|", text(profile, R.id.edtproffirstname), text(profile, R.id.edtproflastname),
                        text(profile, R.id.edtprofemail), text(profile, R.id.edtprofaddress),
                        text(profile, R.id.edtprofpincode), text(profile, R.id.edtprofcompany),
                        selected(profile, R.id.spinprofstate)));

        TestSupport.type(profile, R.id.edtproflastname, "Menon");
        TestSupport.type(profile, R.id.edtprofaddress, "8 Palm Street");
        TestSupport.type(profile, R.id.edtprofpincode, "411001");
        ((Spinner) profile.findViewById(R.id.spinprofstate)).setSelection(1); // Maharashtra
        // The new state reloads the city list; the wait lasts until that list's first city is the
        // selected one.
        waitForCity(profile, "Mumbai");
        ((Spinner) profile.findViewById(R.id.spinprofcity)).setSelection(1);
        TestSupport.click(profile.findViewById(R.id.btnprofupdate));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Profile updated successfully.", ((TextView) info.findViewById(R.id.textViewmsg1)).getText().toString());
        Row account = State.account("9000000004");
        assertEquals("Deepa Menon|8 Palm Street|Pune", account.get("name") + "|" + account.get("address") + "|"
                + account.get("city"));

        // Going back from the profile starts the home activity again.
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        // Built without an intent, this screen gets its values from a fresh load, not from the
        // first screen's fields.
        MyProfile again = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitForCity(again, "Pune");
        assertEquals("Menon|8 Palm Street|411001|Maharashtra", String.join("|", text(again, R.id.edtproflastname),
                text(again, R.id.edtprofaddress), text(again, R.id.edtprofpincode), selected(again, R.id.spinprofstate)));
    }

    private static String text(MyProfile a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String selected(MyProfile a, int spinner) {
        Spinner s = a.findViewById(spinner);
        // An unloaded spinner has no selected item and reads as empty; items are DthPayBean, whose
        // getDpname gives the shown name.
        return s.getSelectedItem() == null ? "" : ((DthPayBean) s.getSelectedItem()).getDpname();
    }

    private static void waitForCity(MyProfile a, String city) {
        TestSupport.waitUntil(() -> selected(a, R.id.spinprofcity).equals(city));
        // Idling the main looper runs what the city selection posted before the caller reads other
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

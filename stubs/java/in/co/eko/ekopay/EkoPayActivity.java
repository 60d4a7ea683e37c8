// Stand-in for the Eko AEPS SDK's EkoPayActivity (in.co.eko.ekopay), which the Maven registry
// here does not serve. The real SDK drives a fingerprint device to withdraw cash; there is no such
// device here, so no withdrawal is made and the activity returns at once, as when the user leaves
// the SDK with an error.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result with the credentials and user_code as String extras. Finishes with
 * RESULT_CANCELED and a String extra "result" that says no fingerprint device was found.
 */
public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userCode = getIntent().getStringExtra("user_code");
        Intent result = new Intent();
        result.putExtra("result", "No fingerprint device found for user " + userCode + ". No money was withdrawn.");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}

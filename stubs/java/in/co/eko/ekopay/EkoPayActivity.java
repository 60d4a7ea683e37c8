// Stand-in for the Eko AEPS SDK's EkoPayActivity (in.co.eko.ekopay), which the Maven registry
// here does not serve. The real SDK's screen takes the customer's withdrawal with a fingerprint
// device and the bank; this stand-in is that device at its simplest: the agent types the amount
// and taps Withdraw, and the withdrawal always succeeds. No bank is reached: the app's server
// records the money when the app reports the result.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Started for a result with the credentials and user_code as String extras. Withdraw finishes with
 * RESULT_OK and a String extra "result": the JSON of a successful withdrawal of the typed amount
 * for that user_code (tx_status "0"). Back finishes with RESULT_CANCELED and no data.
 */
public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText amount = new EditText(this);
        amount.setHint("Amount");
        amount.setTag("amount");
        Button withdraw = new Button(this);
        withdraw.setText("Withdraw");
        withdraw.setTag("withdraw");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(amount);
        layout.addView(withdraw);
        setContentView(layout);
        withdraw.setOnClickListener(v -> {
            String ref = String.valueOf(System.currentTimeMillis());
            Intent result = new Intent();
            result.putExtra("result", "{\"message\":\"Transaction successful\",\"data\":{"
                    + "\"tx_status\":\"0\",\"amount\":\"" + amount.getText().toString().trim()
                    + "\",\"user_code\":\"" + getIntent().getStringExtra("user_code") + "\",\"client_ref_id\":\"" + ref
                    + "\",\"aadhar\":\"XXXXXXXX1234\"}}");
            setResult(RESULT_OK, result);
            finish();
        });
    }
}

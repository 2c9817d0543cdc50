/*
 * Collects an email and a first and last name, stores them through AppSession, then opens
 * ListActivity after one second and closes itself. ini() must run before the Login button's
 * listener is set, because create_login() reads the fields that ini() looks up.
 */
package com.tellara.dishapatani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellara.dishapatani.Tools.AppSession;

public class LoginActivity extends AppCompatActivity {
    Context cContext;

    EditText txt_first_name,txt_last_name,txt_email;
    Button btn_login;
    String android_id;
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ini();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_login();
            }
        });
    }

    private void ini() {
        cContext = this;
        txt_email = findViewById(R.id.txt_email);
        txt_first_name = findViewById(R.id.txt_first_name);
        txt_last_name = findViewById(R.id.txt_last_name);
        btn_login = findViewById(R.id.btn_login);
        android_id = Settings.Secure.getString(cContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        mProgressDialog = new ProgressDialog(cContext);
        mProgressDialog.setMessage("Please wait..");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so back presses and outside touches cannot dismiss it.
        mProgressDialog.setCancelable(false);
    }

    private void create_login() {
        mProgressDialog.show();
        String email  =   txt_email.getText().toString();
        // First and last name are joined by a space, e.g. "A" and "B" give "A B"; an empty part
        // still leaves the space.
        String name =   txt_first_name.getText().toString()+" "+txt_last_name.getText().toString();
        // Only the email is required; when it is empty, a toast is shown and nothing is saved or
        // opened.
        if (email.equals("")){
            Toast.makeText(cContext,"Please fill Email ",Toast.LENGTH_LONG).show();
        }else{
            AppSession.setUserEmail(email);
            AppSession.setUserName(name);

            // Opens the list after 1000 ms, once however often Login was tapped. finish() keeps this
            // screen out of the back stack.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Intent mainActivity = new Intent(cContext, ListActivity.class);
                    startActivity(mainActivity);
                    finish();
                }
            }, 1000);

        }
        // Runs on both branches right after show(), because nothing above waits.
        mProgressDialog.dismiss();
    }
}

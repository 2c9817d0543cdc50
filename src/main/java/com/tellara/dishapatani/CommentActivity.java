/*
 * Shows one post's picture with its comment list and posts new comments. onCreate runs ini first,
 * because ini reads the post from the intent extra "post_data", wires the adapter and initializes
 * networking; only then does it ask the server for the post's comments. That request and
 * add_comment share the show_comments listener, which rebuilds the list from each successful
 * answer. A new comment therefore appears only once the server's answer lists it, not through a
 * local append.
 */
package com.tellara.dishapatani;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.tellara.dishapatani.Tools.AppSession;
import com.tellara.dishapatani.Tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one post's picture and its comments, and adds a comment under the logged-in name.
 */
public class CommentActivity extends AppCompatActivity {
    Context cContext;

    ImageView img_dp;
    ListView list_comments;
    EditText txt_comment;
    Button btn_send;
    /**
     * Device id read in ini and sent with each new comment.
     */
    String android_id;
    DataList post;
    /**
     * Backing list of the adapter made in ini. show_comments clears and refills this same list, so
     * one notifyDataSetChanged updates the view without a new adapter.
     */
    private ArrayList<String> comments = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ini();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_comment();
            }
        });
        // Runs after ini because it needs post; the answer goes to show_comments like the add
        // request's.
        AndroidNetworking.post("http://api.fanapp.example/Bollywood/get_Disha_patani_comments")
                .addBodyParameter("post_id", post.getPost_id())
                .setTag("test")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsString(show_comments);
    }

    private void ini() {
        cContext = this;
        img_dp = findViewById(R.id.img_dp);
        list_comments = findViewById(R.id.list_comments);
        txt_comment = findViewById(R.id.txt_comment);
        btn_send = findViewById(R.id.btn_send);
        android_id = Settings.Secure.getString(cContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The caller must put a DataList under "post_data"; the image load below and both requests
        // read it.
        post = (DataList) getIntent().getSerializableExtra("post_data");

        adapter = new ArrayAdapter<>(cContext, android.R.layout.simple_list_item_1, comments);
        list_comments.setAdapter(adapter);
        Glide.with(cContext).load(post.getImage()).placeholder(R.drawable.loading).centerCrop().into(img_dp);
        AndroidNetworking.initialize(cContext);
    }

    private void add_comment() {
        // Trimmed, so input of only spaces counts as empty and gets the toast instead of a
        // request.
        String comment = txt_comment.getText().toString().trim();
        if (comment.equals("")) {
            Toast.makeText(cContext, "Please write a comment", Toast.LENGTH_LONG).show();
            return;
        }
        // The name and email are the ones stored at login through AppSession, or empty strings
        // when none are stored.
        AndroidNetworking.post("http://api.fanapp.example/Bollywood/add_Disha_patani_comment")
                .addBodyParameter("post_id", post.getPost_id())
                .addBodyParameter("android_id", android_id)
                .addBodyParameter("name", AppSession.getUserName())
                .addBodyParameter("email", AppSession.getUserEmail())
                .addBodyParameter("comment", comment)
                .setTag("test")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsString(show_comments);
        // Cleared right after the request is queued, before any answer arrives.
        txt_comment.setText("");
    }

    /**
     * Both endpoints answer with the post's comments, which replace the shown list.
     */
    private StringRequestListener show_comments = new StringRequestListener() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // An answer with success false leaves the shown list as it was; a missing key or a
                // body that is not JSON throws JSONException, which is caught and only printed.
                if (jsonObj.getBoolean("success")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    comments.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mJsonObject = jsonArray.getJSONObject(i);
                        // Each row reads name, colon, space, comment; for example
                        // {"name":"A","comment":"Hi"} becomes "A: Hi".
                        comments.add(mJsonObject.getString("name") + ": " + mJsonObject.getString("comment"));
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ANError anError) {
            // A failed request is only logged under tag rvtest; the list stays as it was and the
            // user sees nothing.
            Tools.Log("rvtest", "comments: " + anError.getMessage());
        }
    };
}

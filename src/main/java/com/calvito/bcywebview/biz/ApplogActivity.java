/*
 * A debug screen with two actions. The confirm button passes the typed IP text to a.a(), saves it
 * through SPHelper under the key "event_sender", calls a.a() again with true, and closes the
 * screen. The open button starts a React Native page from an editable URL field, which is
 * prefilled by buildRnUrl.
 */
package com.calvito.bcywebview.biz;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.reactnative.ReactNativeInitializer;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.rn.router.schema.RnPageBuilder;
import com.ss.android.common.d.a;

public class ApplogActivity extends BaseActivity implements View.OnClickListener {
    private EditText eventIpInput;
    private Button eventConfirmButton;
    private EditText eventRnUrlInput;
    private Button eventRnOpenButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_sender);
        eventIpInput = (EditText) findViewById(R.id.event_ip);
        eventConfirmButton = (Button) findViewById(R.id.event_confirm);
        eventConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = eventIpInput.getText().toString();
                // The text is read a second time here, but it is the same value as ip. This call
                // comes before the save and before the call that passes true.
                a.a().a(eventIpInput.getText().toString());
                SPHelper.putString(ApplogActivity.this,"event_sender", ip);
                a.a().a(true);
                finish();
            }
        });
        eventRnUrlInput = (EditText) findViewById(R.id.event_rn_url);
        eventRnOpenButton = (Button) findViewById(R.id.event_rn_open);
        // The field is prefilled so the open button works without typing. Any edits are picked up
        // when the button is pressed.
        eventRnUrlInput.setText(buildRnUrl());
        eventRnOpenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity registers itself only on the open button, so the default branch is never
        // reached by the confirm button, which has its own listener.
        switch (v.getId()) {
            case R.id.event_rn_open:
                openRnPage();
                break;
            default:
                break;
        }
    }

    private void openRnPage() {
        ReactNativeInitializer.openUrl(this, eventRnUrlInput.getText().toString());
    }

    private String buildRnUrl() {
        // The builder arguments and page URL are fixed here. The toString of the built result
        // becomes the default field text.
        RnPageBuilder rnPageBuilder = new RnPageBuilder("sslocal", "bcy", "activity-rn_benminghuajuan");
        rnPageBuilder.setUrl("https://promo.example/promo/bmwjdtz/");
        return rnPageBuilder.build().toString();
    }


}

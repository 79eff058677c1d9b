/*
 * Takes the new parental passcode and forwards it to AdolescentConfirmActivity, closing itself
 * once that screen reports success. The next button checks the length and then starts the confirm
 * screen for result with request code 100; a result of 200 finishes this screen. The scheduler's
 * needResetInput flag is cleared on create and, if it is set on resume, the input is emptied.
 */
package com.garnomex.biz.user.adolescent

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.MainThread
import com.garnomex.biz.user.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent

class AdolescentSetupActivity : AdolescentPasscodeBaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        // Each new setup screen starts with no pending reset request.
        AdolescentScheduler.getInstance().needResetInput = false
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onCreate", false);

    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onResume", true);
        super.onResume()
        // Clearing the field also calls updateButtonState, so the button matches the now empty
        // input.
        if (AdolescentScheduler.getInstance().needResetInput) {
            codeInput.clear()
            updateButtonState()
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onResume", false);

    }

    override fun getTitleText() = getString(R.string.adoset_setup_setcode)

    override fun getDetailText() = getString(R.string.adoset_setup_settip)

    override fun isFoundLayoutVisible() = false

    override fun isInputEnabled() = true

    override fun usesActionBar() = true

    override fun isButtonVisible() = true

    override fun getButtonText() = getString(R.string.next)

    override fun onActionButtonClick() {
        // Null content does nothing, and fewer than 4 characters shows an error: "123" is
        // rejected, while "1234" goes on to confirmation.
        val input = codeInput.getInputContent() ?: return
        if (input.length < 4) {
            Toast.makeText(this, getString(R.string.adoset_setup_error_tip), Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.putExtra("passcode", input)
            intent.setClass(this, AdolescentConfirmActivity::class.java)
            startActivityForResult(intent, 100)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request or result code, such as a cancel when the confirm screen is backed out
        // of, leaves this screen open.
        if (requestCode == 100 && resultCode == 200) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    @MainThread
    public override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onStart", false);

    }

    @MainThread
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSetupActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }
}

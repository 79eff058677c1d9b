/*
 * Inflates the visitor sign-in page and wires its four buttons. Two of them start the sign-in
 * screen and the phone sign-up screen, and the other two call sign-in methods on the hosting
 * VisitorActivity.
 */
package com.calvito.bcywebview.biz.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.register.PhoneRegisterActivity;

/**
 * The visitor screen's sign-in page: the password sign-in, the phone sign-up, and the QQ and Weibo sign-ins the
 * visitor screen makes.
 */
public class VisitorLoginFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_login, container, false);
        // These are plain intents with no extras, and each tap starts a new screen.
        view.findViewById(R.id.visitor_login).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), LoginActivity.class)));
        view.findViewById(R.id.visitor_register).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PhoneRegisterActivity.class)));
        // Both casts need the host to be VisitorActivity, and getActivity() is read at each tap,
        // not when the view is built.
        view.findViewById(R.id.visitor_qq).setOnClickListener(v -> ((VisitorActivity) getActivity()).loginWithQq());
        view.findViewById(R.id.visitor_weibo).setOnClickListener(v -> ((VisitorActivity) getActivity()).loginWithWeibo());
        return view;
    }
}

/*
 * A settings tab that routes taps on its rows to other screens and also runs three local actions:
 * clearing the HTTP cache, checking for a new app version, and logging out. The root view is built
 * once and reused on later onCreateView calls. The bottom button's label follows the login flag of
 * the user held by the application and is refreshed in both intData and onResume. The version
 * check posts the installed versionName to the server; when the reply's data field ends in ".apk",
 * that address is handed to MyAutoUpdate, which runs its update check.
 */
package com.obbero.bohaiexchange.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obbero.bohaiexchange.BaseFragment;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.MyAutoUpdate;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * @ClassName: SettingFragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout rl_znxx,rl_sybz,rl_jcgx,rl_qchc,rl_gywm,rl_yjfk;
	private Button bt_exit;
    private String apkString;
    private MyAutoUpdate autoUpdate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing rootView keeps its state between tab switches. The cached view must first be
		// removed from its old parent, because Android throws when a view that already has a
		// parent is added to a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_setting, null);
			setTitle(rootView, R.string.setting, false, TITLE_TYPE_IMG,
					R.string.kong, false, TITLE_TYPE_IMG, R.string.kong);
			// initView must run before initListener and intData, because both use the views it
			// binds.
			initView(inflater);
			initListener();
			intData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void intData() {
        // The updater is created here so that the version-check click and the server reply both
        // use the same instance.
        autoUpdate = new MyAutoUpdate(getActivity());
        if(application.getUserinfobean().isLogin()){
            bt_exit.setText("退出当前账号");
        }else{
            bt_exit.setText("登录");
        }
	}

	private void initListener() {
		rl_znxx.setOnClickListener(this);
		rl_sybz.setOnClickListener(this);
		rl_jcgx.setOnClickListener(this);
		rl_qchc.setOnClickListener(this);
		rl_gywm.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		rl_yjfk.setOnClickListener(this);
	}

	private void initView(LayoutInflater inflater) {
		rl_znxx = (RelativeLayout) rootView.findViewById(R.id.rl_znxx);
		rl_sybz = (RelativeLayout) rootView.findViewById(R.id.rl_sybz);
		rl_jcgx = (RelativeLayout) rootView.findViewById(R.id.rl_jcgx);
		rl_qchc = (RelativeLayout) rootView.findViewById(R.id.rl_qchc);
		rl_gywm = (RelativeLayout) rootView.findViewById(R.id.rl_gywm);
		rl_yjfk = (RelativeLayout) rootView.findViewById(R.id.rl_yjfk);
		bt_exit = (Button) rootView.findViewById(R.id.bt_exit);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_znxx:
            // The flag is read at click time, so a login done elsewhere is seen without rebuilding
            // the fragment.
            boolean islogin = application.getUserinfobean().isLogin();
            if(islogin){
                intent = new Intent(getActivity(), ZNMessageActivity.class);
                startActivity(intent);
            }else{
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

			break;
		case R.id.rl_sybz:
			intent = new Intent(getActivity(), HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_jcgx:
            // Appending "" turns a null versionName into the text "null" instead of passing null
            // into the request map.
            String version = autoUpdate.getCurrentVersion().versionName+"";
            getVersion(version);

			break;
		case R.id.rl_yjfk:
			intent = new Intent(getActivity(), FeedbacklActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_qchc:
			// The wait dialog stays up for a fixed 3000 ms after the cache clear call returns; the
			// shared application handler then dismisses it and shows the success toast.
			showWaitDialog();
			MyApplication.getRequestQueue(getActivity()).getCache().clear();
			MyApplication.handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissWaitDialog();
					ToastUtil.makeLongText(getActivity(), "清除成功");
				}
			}, 3000);
			break;
		case R.id.rl_gywm:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_exit:
            boolean loginbefore = application.getUserinfobean().isLogin();
            if(loginbefore){
                // The flag is cleared and the stored user data wiped before the label changes, so
                // onResume and later clicks see a logged-out user.
                application.getUserinfobean().setLogon(false);
                application.getUserinfobean().clearUserInfo(getActivity());
                bt_exit.setText("登录");
            }else{
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

			break;
		}
	}
    private void getVersion(String version) {
        showWaitDialog();
        // A fresh map replaces the inherited map field on each check, so only the version key is
        // sent.
        map = new HashMap<>();
        map.put("version", version);
        AnsynHttpRequest.requestGetOrPost(
                AnsynHttpRequest.POST,
                getActivity(),
                "http://203.0.113.10/api/publicapi.do?method=getNewVersion&charset=gbk",
                map,
                this, MyApplication.getRequestQueue(getActivity()),
                HttpStaticApi.HTTP_GETNEWVERSION);

    }

	@Override
	public void onResume() {
		super.onResume();
        // This runs on every return to the tab, for example after LoginActivity finishes, so the
        // label matches the current login state.
        if(application.getUserinfobean().isLogin()){
            bt_exit.setText("退出当前账号");
        }else{
            bt_exit.setText("登录");
        }
	}

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            // The request code passed in getVersion selects this branch; replies with other codes
            // are not handled here.
            case HttpStaticApi.HTTP_GETNEWVERSION:
                try {
                    Bundle bundle = ParserUtil.parserUploadImg(data);
                    String dataS = bundle.getString("data");
                    // Only a reply whose data names an .apk file starts the update check; any
                    // other data leads to no action.
                    boolean boolApk = dataS.endsWith(".apk");
                    if(boolApk){
                        autoUpdate.setUrl(dataS);
                        autoUpdate.check();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
